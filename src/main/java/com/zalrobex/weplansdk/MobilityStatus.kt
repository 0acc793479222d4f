package com.zalrobex.weplansdk

/**
 * How the user moves. value is the text the entities store; the activity type is the activity
 * recognition code (the integer columns and the preferences keep it).
 */
enum class MobilityStatus(private val activityType: Int) {
    IN_VEHICLE(0), ON_BICYCLE(1), ON_FOOT(2), STILL(3), UNKNOWN(4), TILTING(5), WALKING(7), RUNNING(8),
    UNINITIALIZED(-1);

    val value: String get() = name

    fun getActivityType(): Int = activityType

    fun getStatusName(): String = name

    companion object {
        fun get(activityType: Int): MobilityStatus = values().firstOrNull { it.activityType == activityType } ?: UNKNOWN

        fun get(value: String): MobilityStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
