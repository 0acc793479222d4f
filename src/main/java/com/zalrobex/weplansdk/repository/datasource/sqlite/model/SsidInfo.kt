/*
 * Caches what is known about a wifi network as rows of the "ssid_info" table: SSID, BSSID, ISP
 * name, IP-range id, range bounds and an expiry time. An empty instance is filled in one of two
 * ways, from explicit values or by copying another WifiProviderInfo. Both ways write the same
 * seven columns, and getDate exposes the expiry time.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.WifiProviderInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ssid_info")
class SsidInfo : WifiProviderInfo, (WifiProviderInfo) -> SsidInfo,
    (String, String, String, Int, Long, String, String) -> SsidInfo {

    /**
     * Fills the entity from explicit values; expiresAt is taken as epoch millis and read back
     * through getDate.
     */
    override fun invoke(
        ssid: String,
        bssid: String,
        ispName: String,
        idIpRange: Int,
        expiresAt: Long,
        rangeStart: String,
        rangeEnd: String
    ): SsidInfo {
        this.wifiSsid = ssid
        this.wifiBssid = bssid
        this.ispName = ispName
        this.idIpRange = idIpRange
        this.expiresAt = expiresAt
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
        return this
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "wifi_ssid")
    override var wifiSsid: String? = null
        private set

    @DatabaseField(columnName = "wifi_bssid")
    override var wifiBssid: String = ""
        private set

    @DatabaseField(columnName = "isp_name")
    override var ispName: String? = null
        private set

    @DatabaseField(columnName = "id_ip_range")
    override var idIpRange: Int = 0
        private set

    @DatabaseField(columnName = "expires_at")
    private var expiresAt: Long = 0L

    @DatabaseField(columnName = "range_start")
    override var rangeStart: String = ""
        private set

    @DatabaseField(columnName = "range_end")
    override var rangeEnd: String = ""
        private set

    /**
     * The date is built from millis alone because no timezone column is stored for this table.
     */
    override fun getDate(): WeplanDate = WeplanDate(expiresAt)


    // Copies the provider info into this entity and returns it
    override fun invoke(wifiProviderInfo: WifiProviderInfo): SsidInfo {
        wifiSsid = wifiProviderInfo.wifiSsid
        wifiBssid = wifiProviderInfo.wifiBssid
        ispName = wifiProviderInfo.ispName
        idIpRange = wifiProviderInfo.idIpRange
        // Only the millis of the source date are kept, so any timezone it carried is lost.
        expiresAt = wifiProviderInfo.getDate().millis
        rangeStart = wifiProviderInfo.rangeStart
        rangeEnd = wifiProviderInfo.rangeEnd
        return this
    }
}
