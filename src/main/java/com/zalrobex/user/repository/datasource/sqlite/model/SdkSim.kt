/*
 * Persists SIM details in the sdk_sim table: ICC id, subscriber id, MCC and MNC, country, carrier
 * and display names, plus account, line plan and device ids and a creation timestamp. Invoking an
 * instance with another SimData copies that source's values into it and returns the same object,
 * ready to be saved. The getters then serve the stored columns back through the SimData interface.
 * Unlike the other models in this package, the class is public.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.SimData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_sim")
class SdkSim: SimData, (SimData) -> SdkSim {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    /**
     * String columns start as empty strings rather than null, so a row that was never filled
     * stores empty text. Invoke can still set them to null, since the source getters return
     * nullable values.
     */
    @DatabaseField(columnName = "icc_id")
    private var iccId: String? = ""

    @DatabaseField(columnName = "subscriber_id")
    private var subscriberId: String? = ""

    /**
     * Kept as plain integers, and 0 marks a row that has not been filled.
     */
    @DatabaseField(columnName = "mcc")
    private var mcc: Int = 0

    @DatabaseField(columnName = "mnc")
    private var mnc: Int = 0

    @DatabaseField(columnName = "country_iso")
    private var countryIso: String? = ""

    @DatabaseField(columnName = "carrier_name")
    private var carrierName: String? = ""

    @DatabaseField(columnName = "display_name")
    private var displayName: String? = ""

    /**
     * Filled from the source's creation date in milliseconds, and this class declares no getter
     * for it.
     */
    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0L

    @DatabaseField(columnName = "id_relation_weplan_device")
    private var relationWeplanDevice: Int = 0

    @DatabaseField(columnName = "id_weplan_account")
    private var weplanAccountId: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    private var relationLinePlanId: Int = 0


    /**
     * Returns this after copying, so a fresh entity can be filled and saved in one expression such
     * as SdkSim()(sim). The id is not touched, so a new object keeps 0 until the database
     * generates one.
     */
    override fun invoke(sim: SimData): SdkSim {
        this.weplanAccountId = sim.getWeplanAccountId()
        this.relationLinePlanId = sim.getRelationLinePlanId()
        this.relationWeplanDevice = sim.getRelationWeplanDevice()
        this.creationTimestamp = sim.getCreationDate().millis
        this.mcc = sim.getMcc()
        this.mnc = sim.getMnc()
        this.countryIso = sim.getCountryIso()
        this.carrierName = sim.getCarrierName()
        this.displayName = sim.getDisplayName()
        this.iccId = sim.getIccId()
        return this
    }

    override fun getIccId(): String? = iccId

    override fun getMcc(): Int = mcc

    override fun getMnc(): Int = mnc

    override fun getCountryIso(): String? = countryIso

    override fun getCarrierName(): String? = carrierName

    override fun getDisplayName(): String? = displayName

    override fun getWeplanAccountId(): Int = weplanAccountId

    override fun getRelationLinePlanId(): Int = relationLinePlanId

    override fun getRelationWeplanDevice(): Int = relationWeplanDevice

}
