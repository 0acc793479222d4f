/*
 * Static helpers shared across the app for preferences, the rating prompt, dialogs, resources, map
 * markers, ads and outside intents. A single SharedPreferences instance and a lazily measured
 * screen width are held in static fields that the class's static initializer sets up. The rating
 * prompt keeps three boolean flags in those preferences: the markRating methods set them, and
 * shouldShowRating reads them back. Resource and preference access goes through App.getAppContext,
 * so the application context must exist before this class is first touched.
 */
package com.valrozo.farmacias.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

public class AppUtils {
    /**
     * Cached display width in pixels, where -1 means not measured yet; getScreenWidth fills it on
     * first call.
     */
    private static int screenWidth;

    /**
     * Opened once by the static initializer; every preference getter and setter in this class
     * reads or writes this one file.
     */
    private static SharedPreferences preferences;

    private static boolean getBooleanPreference(String key) {
        // A key that was never saved reads as false.
        return preferences.getBoolean(key, false);
    }

    private static String ratingHiddenKey() {
        // The key carries the current version code, so hiding the prompt lasts only for this
        // version; version 42 gives "appRatingEscondeu_42".
        return String.format("%s_%s", new Object[]{"appRatingEscondeu", Integer.valueOf(getVersionCode()).toString()});
    }

    public static void logDebug(String message) {
        Log.d("Farmacias", message);
    }

    private static String ratingYesKey() {
        // Versioned like the hidden key, so a "yes" answer is forgotten when the version code
        // changes.
        return String.format("%s_%s", new Object[]{"appRatingRespostaSim", Integer.valueOf(getVersionCode()).toString()});
    }

    private static void loadScreenSize() {
        // Only the default display's width is stored; the height is read but not kept.
        Display display = ((WindowManager) App.getAppContext().getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        int height = size.y;
    }

    public static int getScreenWidth() {
        // Measured once; later size changes such as rotation do not update the cached value.
        if (screenWidth == -1) {
            loadScreenSize();
        }
        return screenWidth;
    }

    public static int getVersionCode() {
        long versionCode = 0;
        try {
            Context context = App.getAppContext();
            // The long version code is narrowed to int on return; if the lookup throws, the stack
            // trace is printed and 0 is returned, so the versioned keys end in "_0".
            versionCode = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) versionCode;
    }

    public static void markRatingNo() {
        saveBoolean(ratingNoKey(), true);
    }

    public static void markRatingYes() {
        saveBoolean(ratingYesKey(), true);
    }

    public static void markRatingHidden() {
        saveBoolean(ratingHiddenKey(), true);
    }

    private static String ratingNoKey() {
        // This key has no version suffix, so a "no" answer keeps the prompt hidden in every later
        // version.
        return "appRatingRespostaNao";
    }

    public static void showErrorDialog(Context context, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageId);
        // The OK button only dismisses; the dialog can also be cancelled with back or an outside
        // tap.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    public static Pair<Integer, Integer> errorMessageFor(String errorKey) {
        // Only "sem_info_concelho" gets its own title/text pair, and every other key falls back to
        // the generic pair; a null key throws NullPointerException.
        if (errorKey.equals("sem_info_concelho")) {
            return new Pair<>(R.string.err_sem_info_titulo, R.string.err_sem_info_texto);
        }
        return new Pair<>(R.string.err_generico_titulo, R.string.err_generico_texto);
    }

    public static String normalizeUrl(String url) {
        String normalized = url.replaceAll("http://", "").replaceAll("https://", "");
        if (normalized.substring(normalized.length() - 1).equals("/")) {
            return normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    public static String readRawResource(Context context, int idResource) {
        try {
            InputStream inputStream = context.getResources().openRawResource(idResource);
            // The buffer is sized from available(), and a single read call fills it; the whole
            // resource is then decoded as UTF-8.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // Both branches decode as UTF-8; the check only picks the charset constant on newer
            // API levels and the charset name on older ones.
            if (Build.VERSION.SDK_INT >= 19) {
                return new String(buffer, StandardCharsets.UTF_8);
            }
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null when the resource cannot be read.
            return null;
        }
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() writes in the background, so the change is visible in memory at once but may not
        // be on disk yet.
        editor.apply();
    }

    public static BitmapDescriptor toBitmapDescriptor(Context context, int vectorDrawableResourceId) {
        Drawable background = ResourcesCompat.getDrawable(context.getResources(), vectorDrawableResourceId, null);
        // The bitmap takes the drawable's intrinsic size, and the drawable is stretched to fill it
        // before it is wrapped as a map marker icon.
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static AdRequest buildAdRequest() {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Each entry of the test_devices string array is passed to the builder's b method before
        // build.
        for (String testDeviceId : App.getAppResources().getStringArray(R.array.test_devices)) {
            adBuilder.b(testDeviceId);
        }
        return adBuilder.build();
    }

    public static JSONArray readJsonArray(Context context, int idResource) {
        try {
            // Any failure, from an unreadable resource (null text) to malformed JSON, is printed
            // and gives null.
            return new JSONArray(readRawResource(context, idResource));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void openMarket(Context context) {
        // Opens this app's own store listing; if no activity can handle the market URI, a toast is
        // shown instead of throwing.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            goToMarket.setFlags(268435456);
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Unable to find market app", 1).show();
        }
    }

    public static boolean shouldShowRating() {
        // True only while none of the three flags (hidden, yes, no) is set.
        return (getBooleanPreference(ratingHiddenKey()) || getBooleanPreference(ratingYesKey()) || getBooleanPreference(ratingNoKey())) ? false : true;
    }

    static {
        // Runs on first use of the class, so App's context and resources must already be
        // available.
        preferences = App.getAppContext().getSharedPreferences(App.getTextById(R.string.preferencias_nome), 0);
        screenWidth = -1;
    }

    public static void sendFeedbackEmail(Context context, int emailId, int subjectId) {
        // SENDTO with a bare mailto: URI matches only email apps; the address and subject come
        // from string resources.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{context.getString(emailId)});
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(subjectId));
        // When no email app is installed nothing happens and no message is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.setFlags(268435456);
            context.startActivity(intent);
        }
    }

    public static float getDimension(int idRes) {
        TypedValue value = new TypedValue();
        // References are resolved, and the value is then read as a float, which only makes sense
        // for float-typed resources.
        App.getAppContext().getResources().getValue(idRes, value, true);
        return value.getFloat();
    }

    public static String getPreference(String key) {
        // A missing key reads as an empty string, not null.
        return preferences.getString(key, "");
    }
}
