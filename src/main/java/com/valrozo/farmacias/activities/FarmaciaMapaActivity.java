/*
 * Shows one pharmacy on a Google map, together with the user's position when one is known.
 * onCreate reads the pharmacy from the "farmacia" extra, asks the map fragment for its map and
 * subscribes to PositionManager. onMapReady then places the pharmacy marker and the user's marker.
 * Every later position event goes to onEvent, which moves, adds or clears the user marker, and the
 * subscription ends in onDestroy. The menu offers directions through a geo: intent, a map-type
 * picker and a camera fit that frames both markers.
 */
package com.valrozo.farmacias.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.ui.empty.EventHandler;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.service.AnalyticsManager;
import com.valrozo.farmacias.service.PositionManager;
import com.valrozo.farmacias.utils.AppUtils;

import java.util.EventObject;

public class FarmaciaMapaActivity extends BaseActivity implements OnMapReadyCallback, EventHandler {
    /**
     * Null until onMapReady; every method that touches the map checks for that or runs only after
     * it.
     */
    public GoogleMap map;

    public Farmacia pharmacy;

    /**
     * myLocationMarker is null whenever no user location is known, which fitBoundsToMarkers relies
     * on.
     */
    private Marker pharmacyMarker, myLocationMarker;

    @Override
    public void onMapReady(GoogleMap map) {

        this.map = map;

        // Coordenadas
        LatLng pharmacyLocation = new LatLng(pharmacy.getLatitude(), pharmacy.getLongitude());
        // The camera update is centred on the pharmacy at zoom level 17.
        map.b(CameraUpdateFactory.newLatLngZoom(pharmacyLocation, 17.0F));

        // Adiciona o pin da farmácia
        MarkerOptions pharmacyMarkerOptions = new MarkerOptions();
        pharmacyMarkerOptions.position(pharmacyLocation);
        pharmacyMarkerOptions.a(AppUtils.toBitmapDescriptor(this, R.drawable.ic_mapa_icon));

        // Kept so fitBoundsToMarkers can read the pharmacy's position later.
        pharmacyMarker = map.addMarker(pharmacyMarkerOptions);

        // Position events that arrived before the map was ready were ignored, so the user's marker
        // is brought up to date here.
        updateMyLocationMarker();
    }
    public void openDirections() {
        // With latitude 38.7 and longitude -9.1, the result is "geo:38.7,-9.1?q=38.7,-9.1(Name)",
        // which centres on the point and labels it with the pharmacy name.
        String pharmacyLatLngString = pharmacy.getLatitude() + "," + pharmacy.getLongitude();
        String geoUri = "geo:" + pharmacyLatLngString + "?q=" + pharmacyLatLngString + "(" + pharmacy.getName() + ")";

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
        try {
            // The navigation app starts in its own task instead of stacking on top of this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AnalyticsManager.trackEvent("Mapa", "Direções");
        } catch (ActivityNotFoundException e) {
            AppUtils.showErrorDialog(this, R.string.no_navigation_app);
        }
    }

    @Override
    public String getScreenName() {
        return "Mapa - " + pharmacy.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate only uses the base initViews, which does not need pharmacy, so the
        // extras can be read afterwards.
        super.onCreate(savedInstanceState);

        Bundle extra = this.getIntent().getExtras();
        if (extra == null) {
            finish();
            return;
        }

        pharmacy = (Farmacia) extra.getSerializable("farmacia");

        if (extra.containsKey("origemDetalhes")) {
            extra.getBoolean("origemDetalhes");
        }

        // The layout must contain a SupportMapFragment with id map; onMapReady is called once its
        // map is available.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Position events from here on go to onEvent, until onDestroy.
        PositionManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so PositionManager no longer delivers events to a destroyed screen.
        PositionManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other item, including the up arrow, goes to the base
        // handler.
        switch (item.getItemId()) {
            case R.id.menu_map_directions:
                openDirections();
                return true;
            case R.id.menu_map_type:
                showMapTypeDialog();
                return true;
            case R.id.menu_map_my_location:
                fitBoundsToMarkers();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getToolbarTitle() {
        if (pharmacy != null) {
            return pharmacy.getName();
        }

        return super.getToolbarTitle();
    }

    public void updateMyLocationMarker() {
        // Until the map exists, no marker can be placed, so the call does nothing.
        if (map == null) {
            return;
        }

        if (PositionManager.hasLocation()) {
            LatLng myLocation = PositionManager.getLocation();

            // An existing marker is moved instead of being added again, so at most one user marker
            // exists.
            if (myLocationMarker != null) {
                myLocationMarker.setPosition(myLocation);
            } else {
                myLocationMarker = map.addMarker(new MarkerOptions()
                        .position(myLocation)
                        .a(AppUtils.toBitmapDescriptor(this, R.drawable.ic_mapa_me))
                        .b(App.getTextById(R.string.mapa_my_location)));
            }
        } else {
            // When the location is lost, b is called on the old marker and the field is cleared,
            // so fitBoundsToMarkers reports that no location is known.
            if (myLocationMarker != null) {
                myLocationMarker.b();
                myLocationMarker = null;
            }
        }

    }

    public void showMapTypeDialog() {
        if (map == null) {
            return;
        }

        // The order of the labels matches the indexes 0 to 3 used by both switches below.
        CharSequence[] mapTypes = new CharSequence[]{
                getString(R.string.tipo_mapa_mapa),
                getString(R.string.tipo_mapa_satelite),
                getString(R.string.tipo_mapa_terrain),
                getString(R.string.tipo_mapa_hybrid)
        };

        AlertDialog.Builder mapTypeDialog = new AlertDialog.Builder(this);
        mapTypeDialog.setTitle(getString(R.string.tipo_mapa_titulo));

        // Any map type other than the four listed leaves the first entry selected.
        int checkedItem = 0;
        switch (map.getMapType()) {
            case GoogleMap.MAP_TYPE_NORMAL:
                checkedItem = 0;
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                checkedItem = 1;
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                checkedItem = 2;
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                checkedItem = 3;
                break;
        }

        mapTypeDialog.setSingleChoiceItems(mapTypes, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index is turned back into a map type, and the dialog closes as soon
                // as an entry is picked.
                switch (which) {
                    case 0:
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    case 1:
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case 2:
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case 3:
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                }

                dialog.dismiss();
            }
        });

        AlertDialog dialog = mapTypeDialog.create();
        dialog.show();
    }

    public void fitBoundsToMarkers() {
        // Both markers are needed to build a bounds; without the user's marker an error dialog is
        // shown instead.
        if (myLocationMarker != null && pharmacyMarker != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(myLocationMarker.getPosition());
            boundsBuilder.include(pharmacyMarker.getPosition());

            // The camera frames both points with 50 pixels of padding on each side.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
            map.a(cameraUpdate);

            AnalyticsManager.trackEvent("Mapa", "Onde estou");
        } else {
            AppUtils.showErrorDialog(this, R.string.mapa_sem_sua_localizacao);
        }
    }

    @Override
    public void onEvent(EventObject eventObject) {
        updateMyLocationMarker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity;
    }
}
