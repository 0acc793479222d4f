package com.zalrobex.weplansdk

import android.content.Context

/**
 * The configuration the SDK runs with.
 */
class SdkConfigs private constructor() {
    companion object {
        fun defaults(): SdkConfigs = SdkConfigs()
    }
}

object SdkStarter {

    @Volatile
    var configs: SdkConfigs = SdkConfigs.defaults()
        private set

    /**
     * Keeps the credentials and configs and marks the SDK as running.
     */
    fun start(context: Context, clientId: String, clientSecret: String, configs: SdkConfigs) {
        RepositoryLocator.from(context).configs().save(object : SdkCredentials {
            override fun getClientId(): String = clientId
            override fun getClientSecret(): String = clientSecret
        })
        this.configs = configs
        PreferencesManagerProvider.get(context).saveBooleanPreference(WeplanSdk.SdkLifecycle.PREF_RUNNING, true)
    }
}
