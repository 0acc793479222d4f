package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccountInfo
import kotlin.random.Random

/**
 * Registers the client and runs the SDK's collaborators: mobility recognition and the listener
 * that keeps the latest location fix.
 */
class DataCollaboratorsProvider(
    private val context: Context,
    private val clientId: String,
    private val sdkInitListener: SdkInitListener
) {

    private val background by lazy { context.getRepositoryBackground() }

    /**
     * Local sign-in, with no backend: a client id and secret that are both set register this
     * install's account (its id is made once and kept in preferences); an empty one is refused as
     * InvalidApiCredential. The listener is told either way.
     */
    fun register(): Boolean {
        val clientSecret = RepositoryLocator.from(context).configs().credentials()?.clientSecret ?: ""
        if (clientId.isEmpty() || clientSecret.isEmpty()) {
            sdkInitListener.onSdkInitError(WeplanSdkException.InvalidApiCredential)
            return false
        }
        val preferences = PreferencesManagerProvider.get(context)
        val accountId = preferences.getInt(PREF_ACCOUNT_ID, 0).takeIf { it > 0 }
            ?: Random.nextInt(1, Int.MAX_VALUE).also { preferences.saveIntPreference(PREF_ACCOUNT_ID, it) }
        val account = AccountInfo()(clientId, clientSecret, WeplanDate(WeplanDateUtils.nowMillis()))
        account.updateAccountExtra(LocalAccountExtra(accountId))
        SdkServiceLocator.from(context).services().setAccount(account)
        sdkInitListener.onSdkInitOk()
        return true
    }

    fun start() {
        background.getMobilityManager().startRecognition()
        background.getLocationRepository().addLocationListener(background.getLastLocationListener())
    }

    fun stop() {
        background.getLocationRepository().removeListener(background.getLastLocationListener())
    }

    /**
     * The local account's ids: account, device and line plan all take the install's id.
     */
    private class LocalAccountExtra(private val id: Int) : ExtraData {
        override val weplanAccountId: Int get() = id
        override val relationLinePlanId: Int get() = id
        override val relationWeplanDeviceId: Int get() = id
        override fun isOptIn(): Boolean = true
    }

    companion object {
        private const val PREF_ACCOUNT_ID = "LocalAccountId"
    }
}
