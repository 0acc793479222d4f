/*
 * Drives the map screen for a featured pharmacy the way a user reaches it: from home to the
 * details screen to the map, with fine location already granted. Each test then acts through
 * options-menu items or simulated position fixes. It reads back the camera, the map type, the
 * latest dialog, the intents the app started and the "Analytics" log lines. It also reads the
 * private listener list of PositionManager through reflection. Statics are reset before and after
 * every test, so no preference, position manager or cache from another test reaches these.
 */
package com.valrozo.farmacias;

import static com.valrozo.farmacias.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.valrozo.farmacias.activities.FarmaciaDetalhesActivity;
import com.valrozo.farmacias.activities.FarmaciaMapaActivity;
import com.valrozo.farmacias.service.PositionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The pharmacy's map: markers, camera, map type, "my location" and directions. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private FarmaciaMapaActivity map;

    @Before
    public void openMap() throws Exception {
        reset();
        // Permission is granted before any screen starts, so the map screen already has fine
        // location when it first asks for it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // details() launches home, opens the details screen and starts it. openMap() then only
        // records an intent, which started() finds and start() drives up to resumed.
        FarmaciaDetalhesActivity details = details(pharmacy(FEATURED, EXTENDED_HOURS));
        details.openMap();
        map = start(started(FarmaciaMapaActivity.class));
    }

    @After
    public void clear() throws Exception {
        reset();
    }

    /**
     * The main looper is idled after the click so that the dialogs, camera moves and activity
     * starts the item posts are done before any assertion reads them.
     */
    private void menu(int item) {
        shadowOf(map).clickMenuItem(item);
        idle();
    }

    @Test
    public void readyMapCentresPharmacyAtZoom17() {
        // The target comes from FEATURED's lat 38.8 and lon -9.38, so the camera is expected
        // exactly on the pharmacy, within 1e-9.
        CameraPosition camera = map.map.getCameraPosition();
        assertEquals(38.8, camera.target.latitude, 1e-9);
        assertEquals(-9.38, camera.target.longitude, 1e-9);
        assertEquals(17.0F, camera.zoom, 0);
        assertEquals("Farmácia Central", map.getSupportActionBar().getTitle());
        assertTrue(analytics().contains("screen: Mapa - Farmácia Central"));
    }

    @Test
    public void myLocationWithoutPositionShowsMessage() {
        menu(R.id.menu_map_my_location);
        assertEquals(map.getString(R.string.mapa_sem_sua_localizacao), dialogMessage());
    }

    @Test
    public void positionEventsPlaceOwnMarkerThatMyLocationFrames() {
        // moveTo idles 11 seconds before each fix, so both fixes pass the
        // one-update-per-10-seconds interval. Only the latest fix, 38.6/-9.0, is framed.
        moveTo(38.7, -9.2);
        moveTo(38.6, -9.0);
        menu(R.id.menu_map_my_location);
        assertNull(dialogMessage());
        CameraPosition camera = map.map.getCameraPosition();
        // The expected centre is the midpoint of the pharmacy and the latest fix: (38.8 + 38.6) /
        // 2 = 38.7 and (-9.38 - 9.0) / 2 = -9.19. Fitting both points must zoom out below the
        // pharmacy's 17.
        assertEquals((38.8 + 38.6) / 2, camera.target.latitude, 1e-9);
        assertEquals((-9.38 - 9.0) / 2, camera.target.longitude, 1e-9);
        assertTrue(camera.zoom < 17.0F);
        assertTrue(analytics().contains("event: Mapa / Onde estou"));
    }

    @Test
    public void rotatedMapLeavesOnlyItsNewScreenListening() throws Exception {
        // A second map screen is built from the same intent and then recreated, which runs the
        // destroy and create that a rotation runs.
        ActivityController<FarmaciaMapaActivity> rotated = Robolectric.buildActivity(FarmaciaMapaActivity.class, map.getIntent()).setup();
        FarmaciaMapaActivity old = rotated.get();
        rotated.recreate();
        // The listener list is private, so it is read by reflection on the singleton. The old
        // instance must be gone and the recreated one present.
        Field field = PositionManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(PositionManager.getInstance());
        assertFalse(listeners.contains(old));
        assertTrue(listeners.contains(rotated.get()));
    }

    @Test
    public void mapTypeDialogChangesMapType() {
        menu(R.id.menu_map_type);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The checked row in the map-type list is 0 before any choice. Clicking row 1 selects
        // satellite and dismisses the dialog. Reopening the dialog must show row 1 checked.
        assertEquals(0, types.getCheckedItemPosition());
        shadowOf(types).performItemClick(1);
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.map.getMapType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        menu(R.id.menu_map_type);
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void directionsStartGeoIntent() {
        menu(R.id.menu_map_directions);
        Intent geo = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // Both the geo point and the query come from the pharmacy's coordinates, and the query
        // adds the name in parentheses.
        assertEquals("geo:38.8,-9.38?q=38.8,-9.38(Farmácia Central)", geo.getDataString());
        assertTrue(analytics().contains("event: Mapa / Direções"));
    }

    @Test
    public void directionsWithoutNavigationAppShowsMessage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity resolves. The geo intent then fails and the screen must show the
        // no-navigation message.
        shadowOf(app()).checkActivities(true);
        menu(R.id.menu_map_directions);
        assertEquals(map.getString(R.string.no_navigation_app), dialogMessage());
    }
}
