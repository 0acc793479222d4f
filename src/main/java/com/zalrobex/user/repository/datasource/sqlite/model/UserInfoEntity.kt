/*
 * Stores the user's profile (gender, age range, birthday) in user_info. The enums are saved as
 * their int values and turned back with fromValue on read. Both write paths, invoke from another
 * UserInfo and updateProfile, set isSync to false. A profile changed here therefore reads as
 * unsynced until other code sets the flag back to true.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.AgeRange
import com.zalrobex.weplansdk.Gender
import com.zalrobex.weplansdk.SyncableUserInfo
import com.zalrobex.weplansdk.UserInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "user_info")
internal class UserInfoEntity : SyncableUserInfo, (UserInfo) -> UserInfoEntity {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    /**
     * Has a public setter, and nothing in this class ever sets it to true.
     */
    @DatabaseField(columnName = "sync")
    override var isSync: Boolean = false

    /**
     * Holds Gender.value, starting from UNKNOWN's value, and getGender maps it back with
     * Gender.fromValue.
     */
    @DatabaseField(columnName = "gender")
    private var gender: Int = Gender.UNKNOWN.value

    @DatabaseField(columnName = "age_range")
    private var ageRange: Int = AgeRange.UNKNOWN.value

    @DatabaseField(columnName = "birthday")
    private var birthday: Int = 0

    /**
     * Copies the profile and clears the sync flag, then returns this so creating and filling can
     * be chained.
     */
    override fun invoke(userInfo: UserInfo): UserInfoEntity {
        this.gender = userInfo.getGender().value
        this.ageRange = userInfo.getAgeRange().value
        this.birthday = userInfo.getBirthday()
        isSync = false
        return this
    }

    override fun getGender(): Gender {
        return Gender.fromValue(gender)
    }

    override fun getAgeRange(): AgeRange {
        return AgeRange.fromValue(ageRange)
    }

    override fun getBirthday(): Int {
        return birthday
    }

    override fun updateProfile(gender: Gender, ageRange: AgeRange, birthday: Int) {
        this.gender = gender.value
        this.ageRange = ageRange.value
        this.birthday = birthday
        isSync = false
    }
}
