/*
 * Launches the app through the package's launch intent after starting the pharmacy server, then
 * checks the first screen it shows. It prints every visible text under the decor view, draws that
 * view into a PNG under target/, and asserts the toolbar title. It also checks three tabs with
 * icons and the no-concelho title and button.
 */
package com.valrozo.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.valrozo.farmacias.application.App;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import pharmacyservice.PharmacyServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: with the pharmacy service stand-in
 * running, the host creates App, then the manifest's launcher activity. Prints the texts the first screen shows and saves a screenshot
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Other test classes may run in another sandbox, with their own copy of the server class. */
    @AfterClass
    public static void stopServer() {
        // Each sandbox loads its own server class, so stopping it here ends only the copy this
        // class started.
        PharmacyServer.stop();
    }

    @Test
    public void startShowsHomeScreen() throws Exception {
        // The server runs before the launcher activity is built, so the screen can reach it during
        // setup.
        PharmacyServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the manifest's launch intent, not named directly.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling lets work posted during setup finish before the view tree is read.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        List<String> texts = Screens.texts(root);
        System.out.println("First screen (" + launcher.getSimpleName() + ") shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = screenshot(root, new File("target/start-screen.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.app_name), toolbar.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(tabs.getTabAt(i).getIcon() != null);
        }
        assertTrue(texts.contains(app.getString(R.string.sem_concelho_titulo)));
        assertTrue(texts.contains(app.getString(R.string.sem_concelho_botao)));
    }

    /**
     * The bitmap takes the laid-out size of the root view. A width or height of zero would make
     * createBitmap throw.
     */
    private static File screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The parent directory is created if it is absent; otherwise the output stream would fail
        // to open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
