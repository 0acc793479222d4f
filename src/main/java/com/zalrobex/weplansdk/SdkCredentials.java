package com.zalrobex.weplansdk;

/**
 * The client id and secret the SDK was started with.
 */
public interface SdkCredentials {
    String getClientId();

    String getClientSecret();
}
