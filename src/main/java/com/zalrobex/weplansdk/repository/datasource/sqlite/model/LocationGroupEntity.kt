/*
 * Maps a LocationGroup, plus a line-plan id, to one row of the ORMLite table wifi_group and reads
 * it back as a LocationGroupRecord. invoke stores the group's three timestamps as epoch
 * milliseconds under a single timezone, alongside its Wi-Fi scan list, location JSON, event count,
 * distance figures and the mobility status as text. The overriding getters rebuild dates, lists
 * and objects from those columns on every access, with the location read under a non-null
 * assertion.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Location2
import com.zalrobex.weplansdk.LocationGroup
import com.zalrobex.weplansdk.LocationGroupRecord
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.WifiScanData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Calling an instance as a function with (line-plan id, group) fills it in place and returns it.
 */
@DatabaseTable(tableName = "wifi_group")
internal class LocationGroupEntity : LocationGroupRecord, (Int, LocationGroup) -> LocationGroupEntity {

    /**
     * ORMLite generates _id on insert while the field is still 0; here the id is also exposed
     * through the record interface.
     */
    @DatabaseField(
        generatedId = true,
        allowGeneratedIdInsert = true,
        columnName = "_id"
    )
    private var idRaw: Int = 0

    override val id: Int
        get() = idRaw

    @DatabaseField(
        columnName = "id_rlp"
    )
    private var idRelationLinePlanRaw: Int = 0

    @DatabaseField(
        columnName = "timestamp_start"
    )
    /**
     * Start, sample and end share one timezone column, so all three dates are rebuilt with the
     * timezone taken from the sample.
     */
    private var timestampStartRaw: Long = 0

    @DatabaseField(
        columnName = "timestamp_sample"
    )
    private var timestampSampleRaw: Long = 0

    @DatabaseField(
        columnName = "timestamp_end"
    )
    private var timestampEndRaw: Long = 0

    @DatabaseField(
        columnName = "timezone"
    )
    private var timezone: String? = null

    @DatabaseField(
        columnName = "date"
    )
    private var date: String? = null

    @DatabaseField(
        columnName = "duration"
    )
    private var durationRaw: Long = 0

    @DatabaseField(
        columnName = "scan_wifi_data"
    )
    private var scanWifiListRaw: String? = null

    @DatabaseField(
        columnName = "location"
    )
    private var locationRaw: String? = null

    @DatabaseField(
        columnName = "event_count"
    )
    private var countRaw: Int = 0

    @DatabaseField(
        columnName = "limit"
    )
    private var limitDistanceRaw: Int = 0

    @DatabaseField(
        columnName = "min_distance"
    )
    private var minDistanceRaw: Float = 0f

    @DatabaseField(
        columnName = "max_distance"
    )
    private var maxDistanceRaw: Float = 0f

    @DatabaseField(
        columnName = "mobility"
    )
    /**
     * Stored as the status text, unlike the integer mobility columns of pos and location_cell. A
     * null column reads as UNKNOWN.
     */
    private var mobilityRaw: String? = null

    @DatabaseField(
        columnName = "data_sim_connection_status"
    )
    private var dataSimConnectionStatusRaw: String? = null

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionRaw: Int = 208

    @DatabaseField(
        columnName = "sdk_version_name"
    )
    private var sdkVersionNameRaw: String = "1.21.2-pro"

    override val dataSimConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatusRaw?.let {
            ConnectionStatus.fromJson(it)
        } ?: ConnectionStatus.Unknown

    override val idRelationLinePlan: Int
        get() = idRelationLinePlanRaw

    override val location: Location2
        get() = Location2.parse(locationRaw)!!  //is mandatory

    override val count: Int
        get() = countRaw

    override val limitDistance: Int
        get() = limitDistanceRaw

    override val minDistance: Float
        get() = minDistanceRaw

    override val maxDistance: Float
        get() = maxDistanceRaw

    override val mobility: MobilityStatus
        get() = mobilityRaw?.let {
            MobilityStatus.get(it)
        } ?: MobilityStatus.UNKNOWN

    override val timestampStart: WeplanDate
        get() = WeplanDate(timestampStartRaw, timezone)

    override val timestampEnd: WeplanDate
        get() = WeplanDate(timestampEndRaw, timezone)

    override val timestampSample: WeplanDate
        get() = WeplanDate(timestampSampleRaw, timezone)

    override val scanWifiList: List<WifiScanData>
        get() = WifiScanData.parseList(scanWifiListRaw)

    override val sdkVersion: Int
        get() = sdkVersionRaw

    override val sdkVersionName: String
        get() = sdkVersionNameRaw

    /**
     * Overwrites the data columns and returns this instance; _id and both sdk columns are left
     * untouched. Example: start 1000, sample 1500 and end 2000 ms are stored as given, with
     * duration copied from the group rather than computed.
     */
    override fun invoke(idRelationLinePlan: Int, locationGroup: LocationGroup): LocationGroupEntity {
        idRelationLinePlanRaw = idRelationLinePlan
        // Unlike pos, this date text is the sample's local date turned to a string, not
        // WeplanDateUtils.formatDateTime output.
        date = locationGroup.timestampSample.toLocalDate().toString()
        timestampStartRaw = locationGroup.timestampStart.millis
        timestampSampleRaw = locationGroup.timestampSample.millis
        timestampEndRaw = locationGroup.timestampEnd.millis
        // Only the sample's timezone is kept, even if start or end came from another zone.
        timezone = locationGroup.timestampSample.toLocalDate().timezone
        durationRaw = locationGroup.duration
        scanWifiListRaw = WifiScanData.serializeList(locationGroup.scanWifiList)
        locationRaw = locationGroup.location.toJsonString()
        countRaw = locationGroup.count
        limitDistanceRaw = locationGroup.limitDistance
        minDistanceRaw = locationGroup.minDistance
        maxDistanceRaw = locationGroup.maxDistance
        // Mobility is written as its text value here, which the mobility getter maps back with
        // MobilityStatus.get.
        mobilityRaw = locationGroup.mobility.value
        dataSimConnectionStatusRaw = locationGroup.dataSimConnectionStatus.toJsonString()
        return this
    }
}
