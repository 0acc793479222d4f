/*
 * Exercises the nearby tab, tab index 2 of the home screen, with its list as LIST. Each test
 * grants or denies fine location, launches home and switches to the tab. It feeds fixes through
 * Screens.moveTo and checks the state view titles and the order of the rows. It also counts calls
 * to the pharmacy service through PharmacyServer.requestCount, which shows when a fix is served
 * from cache.
 */
package com.valrozo.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import pharmacyservice.PharmacyServer;

/** Job 6: the nearby tab, with fixes given to the location provider the app listens to. */
public class NearbyListTest extends ListTestBase {
    static final int LIST = R.id.pertoLista;

    /**
     * The shadow of this manager is what switches location off for the location-off test.
     */
    LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Pharmacy rows ("name | text | number | unit"); checks they are nearest first. */
    static List<String> nearestFirst(List<String> rows) {
        // The last row is the validity-information row, not a pharmacy, so it is left out of the
        // distance check.
        List<String> pharmacies = rows.subList(0, rows.size() - 1);
        double last = -1;
        for (String row : pharmacies) {
            String[] parts = row.split(" \\| ");
            // Comma decimals are turned into dots before parsing, and km is scaled to metres. For
            // example, "6 | m" gives 6, while "1,2 | km" gives 1.2 × 1000 = 1200.
            double metres = Double.parseDouble(parts[2].replace(',', '.')) * (parts[3].equals("km") ? 1000 : 1);
            // Equal distances pass. Starting from -1 lets the first row pass at any distance of
            // zero or more.
            assertTrue(row, metres >= last);
            last = metres;
        }
        return pharmacies;
    }

    @Test
    public void waitsForFixThenListsNearestFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        tab(2);
        // With no fix yet, the list shows the obtaining-location state.
        assertEquals(app.getString(R.string.a_obter_localizacao_titulo), stateTitle(LIST));

        // The counter is read after launch, so the difference counts only the requests the fix
        // caused: exactly one.
        int before = PharmacyServer.requestCount();
        Screens.moveTo(38.7139, -9.1394);
        settle(LIST);
        List<String> rows = rows(LIST);
        List<String> pharmacies = nearestFirst(rows);
        assertEquals(4, pharmacies.size());
        assertEquals("Farmácia do Rossio | Farmácias de serviço | 6 | m", pharmacies.get(0));
        assertTrue(rows.get(rows.size() - 1).startsWith(app.getString(R.string.informacao_validade_de)));
        assertEquals(1, PharmacyServer.requestCount() - before);
    }

    @Test
    public void fixInSameCachedCellResortsNearestFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        tab(2);
        // Both fixes round to the same cached cell; Bolhão is nearer the first, Aliados the second.
        Screens.moveTo(41.1496, -8.6076);
        settle(LIST);
        assertTrue(rows(LIST).get(0).startsWith("Farmácia Bolhão | "));
        // The second fix is served from the cache, so the request count must not move, yet the
        // rows must still be re-sorted by the new position.
        int before = PharmacyServer.requestCount();
        Screens.moveTo(41.1496, -8.60849);
        settle(LIST);
        assertTrue(nearestFirst(rows(LIST)).get(0).startsWith("Farmácia dos Aliados | "));
        assertEquals(before, PharmacyServer.requestCount());
    }

    @Test
    public void filterSwitchesToAllAndRefetches() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch();
        tab(2);
        Screens.moveTo(38.7139, -9.1394);
        settle(LIST);
        int before = PharmacyServer.requestCount();
        // The filter button opens a list dialog. Item 1 widens the list to pharmacies on normal
        // hours as well, so 9 rows appear instead of 4. It costs one new request because the
        // filter is part of the cache key.
        home.findViewById(R.id.botaoFiltroSoServico).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        settle(LIST);
        List<String> pharmacies = nearestFirst(rows(LIST));
        assertEquals(9, pharmacies.size());
        assertTrue(pharmacies.get(2).startsWith("Farmácia Graça | Horário normal | "));
        assertEquals(1, PharmacyServer.requestCount() - before);
    }

    @Test
    public void locationOffShowsLocationOffView() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is switched off before launch, so the tab shows the location-off state instead
        // of waiting for a fix.
        shadowOf(locationManager()).setLocationEnabled(false);
        launch();
        tab(2);
        assertEquals(app.getString(R.string.err_sem_metodos_localizacao_titulo), stateTitle(LIST));
    }

    @Test
    public void permissionDeniedShowsViewWhoseRetryAsksAgain() throws Exception {
        // No permission is granted, so opening the tab makes the screen request it, and the
        // request is captured next.
        launch();
        tab(2);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The system's permission dialog pauses the screen and answers through dispatchActivityResult.
        controller.pause();
        // The "@android:requestPermissions:" who-string routes the result to the permission
        // callback. The extras carry the requested names and a single PERMISSION_DENIED.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.err_sem_autorizacao_localizacao_titulo), stateTitle(LIST));

        // Retry must file a new permission request, a different object from the first, and return
        // the list to the obtaining-location state.
        tapStateButton(LIST);
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(app.getString(R.string.a_obter_localizacao_titulo), stateTitle(LIST));
    }
}
