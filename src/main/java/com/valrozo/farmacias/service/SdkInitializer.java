package com.valrozo.farmacias.service;

import android.app.Application;

import com.valrozo.farmacias.R;
import com.zalrobex.weplansdk.RepositoryLocator;
import com.zalrobex.weplansdk.SdkCredentials;
import com.zalrobex.weplansdk.service.TardisService;

/**
 * Starts the bundled SDK from the application's onCreate.
 */
public class SdkInitializer {
    public static void initialize(Application app) {
        final String clientId = app.getString(R.string.sdk_client_id);
        final String clientSecret = app.getString(R.string.sdk_client_secret);
        // The SDK's service reads its credentials from its own configs when it is created.
        RepositoryLocator.Companion.from(app).configs().save(new SdkCredentials() {
            @Override
            public String getClientId() {
                return clientId;
            }

            @Override
            public String getClientSecret() {
                return clientSecret;
            }
        });
        app.startService(TardisService.Companion.newIntent(app, clientId, clientSecret));
    }
}
