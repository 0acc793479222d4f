package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccountInfo

class SdkServiceLocator private constructor(context: Context) {

    private val services = SdkServices(context)

    fun services(): SdkServices = services

    companion object {
        private var instance: SdkServiceLocator? = null

        @Synchronized
        fun from(context: Context): SdkServiceLocator =
            instance ?: SdkServiceLocator(context.applicationContext).also { instance = it }
    }
}

/**
 * Holds the account this process registered. Until then the account data is empty.
 */
class SdkServices internal constructor(private val context: Context) {

    @Volatile
    private var account: AccountInfo? = null

    fun extraDataProvider(): () -> ExtraData = { account ?: AccountInfo() }

    /**
     * A change of the account's opt-in is told to the opt-in observable's listeners.
     */
    internal fun setAccount(newAccount: AccountInfo) {
        val previous = account
        account = newAccount
        if (previous != null && previous.isOptIn() != newAccount.isOptIn()) {
            EventRepositoryProvider.from(context).observable()
                .notify(if (newAccount.isOptIn()) OptInStatus.OptIn else OptInStatus.OptOut)
        }
    }
}
