package com.valrozo.farmacias.application;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.security.ProviderInstaller;
import com.valrozo.farmacias.R;
import com.valrozo.farmacias.activities.BaseActivity;
import com.valrozo.farmacias.service.AnalyticsManager;
import com.valrozo.farmacias.service.PositionManager;
import com.valrozo.farmacias.service.SdkInitializer;

import io.fabric.sdk.android.Fabric;

/**
 * App class.
 */
public class App extends MultiDexApplication {
    /**
     * the singleton instance of this class
     */
    private static App instance;

    /**
     * The activity.
     */
    private BaseActivity activity;

    /**
     * Gets the singleton instance of the application's class.
     */
    public static App getInstance() {
        // Null until onCreate has run, so the static helpers below fail if called before the
        // application is created.
        return instance;
    }

    /**
     * Gets application resources.
     *
     * @return the {@link Resources} containing the application resources.
     */
    public static Resources getAppResources() {
        return getInstance().getResources();
    }

    /**
     * Gets application context.
     *
     * @return the {@link Context} of the application.
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    /**
     * Gets the activity.
     *
     * @return the activity.
     */
    public static BaseActivity getActivity() {
        // Null until setActivity has been called.
        return getInstance().activity;
    }

    /**
     * Gets the inflater.
     *
     * @return the inflater.
     */
    public static LayoutInflater getInflater() {
        return LayoutInflater.from(getAppContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Enabling vector drawables support
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // fabric init
        Fabric.with(this, new app.crash.reporting.CrashReportingKit());

        // Must be assigned before the MobileAds call below, because getTextById reaches the
        // resources through getInstance.
        instance = this;

        // PositionManager
        PositionManager.getInstance();

        // Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), getTextById(R.string.admob_app_id));

        // Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Only starts the deferred app link fetch. The callback ignores the returned data.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler(){
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // Do nothing..
            }
        });

        // Analytics
        AnalyticsManager.getInstance(App.this);

        SdkInitializer.initialize(this);

         // Tries to install latest TLS protocol
        try {
            // Any failure is printed and swallowed, so startup continues with whatever provider is
            // already installed.
            ProviderInstaller.installIfNeeded(this);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Gets a string by its ID.
     *
     * @param id ID of the string.
     * @return string associated to the {@code id}
     */
    public static String getTextById(int id) {
       return (getAppResources().getString(id));
    }


    /**
     * Overwrites the single stored activity. Nothing in this class clears it.
     */
    public static void setActivity(BaseActivity activity){
        getInstance().activity = activity;
    }
}
