package com.valrozo.farmacias.service;

import android.app.Application;

/**
 * Starts the bundled SDK from the application's onCreate.
 */
public class SdkInitializer {
    public static void initialize(Application app) {
        // The SDK's start comes with the SDK build.
    }
}
