package com.zalrobex.weplansdk

/**
 * The profile the user gave.
 */
interface UserInfo {
    fun getGender(): Gender
    fun getAgeRange(): AgeRange
    fun getBirthday(): Int
}

/**
 * A stored profile, and whether it was synced since it last changed.
 */
interface SyncableUserInfo : UserInfo {
    var isSync: Boolean

    fun updateProfile(gender: Gender, ageRange: AgeRange, birthday: Int)
}
