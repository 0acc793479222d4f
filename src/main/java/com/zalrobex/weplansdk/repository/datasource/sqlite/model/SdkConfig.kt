/*
 * Persists the SDK client credentials as a row of the "sdk_config" table. Invoking an empty
 * instance with any SdkCredentials copies the client id and secret into it. The getters return an
 * empty string for a null column, so callers never receive null.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.SdkCredentials
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_config")
class SdkConfig : SdkCredentials, (SdkCredentials) -> SdkConfig {

    // Copies the credentials into this entity and returns it
    override fun invoke(sdkConfigReadable: SdkCredentials): SdkConfig {
        this.clientId = sdkConfigReadable.getClientId()
        this.clientSecret = sdkConfigReadable.getClientSecret()
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "client_id")
    private var clientId: String? = null

    @DatabaseField(columnName = "client_secret")
    private var clientSecret: String? = null

    override fun getClientId(): String = clientId ?: ""
    override fun getClientSecret(): String = clientSecret ?: ""

}
