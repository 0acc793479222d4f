package com.valrozo.farmacias;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.activities.FarmaciaDetalhesActivity;
import com.valrozo.farmacias.activities.HomeActivity;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.models.Separador;
import com.valrozo.farmacias.service.PositionManager;
import com.valrozo.farmacias.service.ResultCache;
import com.valrozo.farmacias.utils.AppUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the screen tests share: starting screens from intents, reading lists, dialogs and logs. */
final class Screens {
    private Screens() {
    }

    /** A featured pharmacy with every field, as the service gives it, on extended hours. */
    static final String FEATURED = "{nome:'Farmácia Central',morada:'Rua Direita 1',freguesia:'Sintra',destaque:true,"
            + "telefone:'219000000',fax:'219000001',director:'Dra. Ana Lopes',logo:'http://localhost:9/logo.png',"
            + "url:'https://www.central.pt/',email:'geral@central.pt',lat:38.8,lon:-9.38,abertura:'09:00',"
            + "fecho:'20:00',servicos:['Análises','Vacinas']}";
    static final String EXTENDED_HOURS = "{codigo:'HA',titulo:'Horário alargado',subtitulo:'Abertas até tarde'}";

    /** A pharmacy as the app builds it from the service's answer: its object and its separator. */
    static Farmacia pharmacy(String json, String separator) throws Exception {
        return new Farmacia(new JSONObject(json), new Separador(new JSONObject(separator)));
    }

    /** The details screen, opened from home as a tapped list row opens it. */
    static FarmaciaDetalhesActivity details(Farmacia pharmacy) throws Exception {
        HomeActivity home = launch();
        home.openPharmacyDetails(pharmacy);
        return start(started(FarmaciaDetalhesActivity.class));
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The app keeps its preferences and position manager in statics, which outlive the App of one
     * test when tests share a JVM: point them at this test's App, empty, as on a first start.
     */
    static void reset() throws Exception {
        SharedPreferences prefs = app().getSharedPreferences(app().getString(R.string.preferencias_nome), 0);
        prefs.edit().clear().commit();
        setStatic(AppUtils.class, "preferences", prefs);
        setStatic(PositionManager.class, "instance", null);
        setStatic(ResultCache.class, "instance", null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.preferencias_nome), 0);
    }

    /** Starts the screen the intent names, as the host would, up to resumed and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return (T) activity;
    }

    static <T extends Activity> T launch() throws Exception {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Gives the app's GPS provider a fix here. */
    static void moveTo(double latitude, double longitude) {
        // PositionManager asks for at most one update every 10 seconds.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The latest started intent for this screen, or null when none was started. */
    static Intent started(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The texts a view shows, in order: each visible, non-empty TextView below it. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The text of each row, scrolling through the whole list. */
    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, String text) {
        row(list, rows(list).indexOf(text)).performClick();
        idle();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The hits AnalyticsManager logged, e.g. "screen: Info". */
    static List<String> analytics() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.add(item.msg);
        }
        return hits;
    }
}
