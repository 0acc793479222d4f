package com.valrozo.farmacias;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrozo.farmacias.activities.HomeActivity;
import com.valrozo.farmacias.application.App;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pharmacyservice.PharmacyServer;

/**
 * The lists of the home screen, with the pharmacy service stand-in running. Each test starts the
 * app's singletons afresh (one app process per test, as on a device) and opens HomeActivity from
 * the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ListTestBase {
    App app;
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void freshApp() throws Exception {
        PharmacyServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        Screens.reset();
    }

    @AfterClass
    public static void stopServer() {
        PharmacyServer.stop();
    }

    void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        home = controller.get();
        ShadowLooper.idleMainLooper();
    }

    void tab(int index) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(index);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the list leaves its loading view (background fetch done), for at most 10 s. */
    void settle(int list) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        BooleanSupplier loading = () -> panel(list).findViewById(R.id.emptyView).getVisibility() == View.VISIBLE
                && panel(list).findViewById(R.id.emptyViewLoading).getVisibility() == View.VISIBLE;
        for (ShadowLooper.idleMainLooper(); loading.getAsBoolean(); ShadowLooper.idleMainLooper()) {
            assertTrue("still loading", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    ViewGroup panel(int list) {
        return (ViewGroup) home.findViewById(list).getParent();
    }

    /** The title of the state view when it shows, else null. */
    String stateTitle(int list) {
        if (panel(list).findViewById(R.id.emptyView).getVisibility() != View.VISIBLE) return null;
        return ((TextView) panel(list).findViewById(R.id.emptyViewTitle)).getText().toString();
    }

    void tapStateButton(int list) {
        panel(list).findViewById(R.id.emptyViewButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The rows the list shows, each as its visible texts joined by " | ". */
    List<String> rows(int list) {
        RecyclerView view = home.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(String.join(" | ", Screens.texts(view.getChildAt(i))));
        }
        return rows;
    }
}
