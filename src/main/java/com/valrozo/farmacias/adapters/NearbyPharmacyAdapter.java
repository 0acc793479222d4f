/*
 * Builds the list of pharmacies around the device's last known position and keeps it in step with
 * a per-coordinate result cache. requestData checks location availability and permission, reads
 * the last location, and then either starts PositionFetchTask to query the service by GPS, does
 * nothing if the cached entry is the one already shown, or re-parses the cached JSON.
 * parseResponse turns the JSON into Farmacia items followed by one LongRange validity item, stores
 * the JSON in the cache, and shows error views on null or bad input. sortItems orders the items by
 * distance, and the base class's onEvent runs it after requestData.
 */
package com.valrozo.farmacias.adapters;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import app.ui.empty.EmptyAction;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.models.CacheEntry;
import com.valrozo.farmacias.models.EmptyView;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.models.LongRange;
import com.valrozo.farmacias.models.Separador;
import com.valrozo.farmacias.service.PharmacyServiceClient;
import com.valrozo.farmacias.service.PositionManager;
import com.valrozo.farmacias.utils.AppUtils;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPharmacyAdapter extends PharmacyAdapter {
    /**
     * Null until requestData first finds a last location; these coordinates feed the GPS query,
     * the cache lookup and the cache store.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Passed unchanged to the query, to getByLocation and to putByLocation.
     */
    public boolean useCache = true;
    public NearbyPharmacyAdapter(View.OnClickListener onClickListener, Context context) {
        super(onClickListener, context);
    }

    /**
     * Runs the GPS query off the main thread. onPreExecute shows a loading view, which also clears
     * the current items through setEmptyView, and onPostExecute hands the raw string to
     * parseResponse, where null becomes the no-network error.
     */
    public class PositionFetchTask extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params) {
            PharmacyServiceClient client = new PharmacyServiceClient();
            return client.queryByGps(latitude, longitude, useCache);
        }

        @Override
        protected void onPreExecute() {
            setEmptyView(new EmptyView.LoadingView(R.string.generico_loading, R.string.generico_please_wait));
        }

        @Override
        protected void onPostExecute(String result) {
            parseResponse(result);
        }
    }

    /**
     * Orders pharmacies by their distance from the current position, rounded to an int. For
     * example, 120.4 and 80.0 give round(40.4) = 40, which is positive, so lhs goes after rhs. Any
     * other pairing, including nulls, non-Farmacia items or missing coordinates, returns 1.
     */
    public class DistanceComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            if(lhs == null || rhs == null) return 1;

            if(lhs instanceof Farmacia && rhs instanceof Farmacia) {
                Farmacia fLhs = (Farmacia)lhs;
                Farmacia fRhs = (Farmacia)rhs;

                if(fLhs.hasCoordinates() && fRhs.hasCoordinates())
                    return (int) Math.round(PositionManager.distanceBetween(fLhs.getLatitude(), fLhs.getLongitude()) - PositionManager.distanceBetween(fRhs.getLatitude(), fRhs.getLongitude()));
            }
            return 1;
        }
    }

    /**
     * Rebuilds the items from scratch. finally always calls refreshList, so the view is notified
     * on success, error and early return alike.
     */
    public void parseResponse(String jsonString) {
        try {
            clearItems();

            if(jsonString == null) {
                // The retry action calls requestData again, which goes back through the location
                // checks and the cache.
                setEmptyView(new EmptyView.ErrorView(R.string.err_sem_net_titulo, R.string.err_sem_net_texto, R.string.err_try_again_botao, new EmptyAction() {
                    @Override
                    public void onAction() {
                        requestData();
                    }
                }));
                return;
            }

            response = new JSONObject(jsonString);

            // Any "erro" key, whatever its value, shows the generic error instead of results.
            if(!response.has("erro")) {
                JSONArray farmaciaArr = response.getJSONArray("farmacias");

                for(int x = 0; x < farmaciaArr.length(); x++) {
                    JSONObject farmaciaData = farmaciaArr.getJSONObject(x);
                    // Each pharmacy is given a Separador built from its own sCodigo, sTitulo and
                    // sSubtitulo fields. The separator is handed to the Farmacia and is not added
                    // to items as a row.
                    Separador separador = new Separador(farmaciaData.getString("sCodigo"), farmaciaData.getString("sTitulo"), farmaciaData.getString("sSubtitulo"));
                    Farmacia farmacia = new Farmacia(farmaciaData, separador);


                    items.add(farmacia);
                }

                // The validity range's max becomes both cachedTimestamp and the cache expiry. The
                // returned cacheKey is kept so requestData can tell when a cache hit is what is
                // already displayed. The range is appended last, so it shows after all pharmacies.
                JSONObject validade = response.getJSONObject("validade");

                if(validade != null) {
                    LongRange validadeRange = new LongRange(validade);
                    cachedTimestamp = validadeRange.getMax();
                    cacheKey = this.cacheService.putByLocation(latitude, longitude, this.useCache, jsonString, validadeRange.getMax());

                    items.add(validadeRange);
                }

            } else {
                EmptyView ev = new EmptyView.ErrorView(R.string.err_generico_titulo, R.string.err_generico_texto);
                this.setEmptyView(ev);
            }
        } catch (JSONException e) {
            EmptyView ev = new EmptyView.ErrorView(R.string.err_generico_titulo, R.string.err_generico_texto);
            this.setEmptyView(ev);

            e.printStackTrace();
        } finally {
            refreshList();
        }
    }

    /**
     * The checks run in order: location methods enabled, permission not denied, last location
     * known. Each failing check shows its own empty view and stops there.
     */
    @Override
    public void requestData(){
        if(!PositionManager.isLocationEnabled()) {
            AppUtils.logDebug("Não tenho métodos de localização...");
            EmptyView ev = new EmptyView.ErrorView(R.string.err_sem_metodos_localizacao_titulo, R.string.err_sem_metodos_localizacao_texto);
            this.setEmptyView(ev);

            return;
        }

        if(!PositionManager.isPermissionNotDenied()) {
            AppUtils.logDebug("Não tenho autorização para localização...");
            EmptyView ev = new EmptyView.ErrorView(R.string.err_sem_autorizacao_localizacao_titulo, R.string.err_sem_autorizacao_localizacao_texto, R.string.err_try_again_botao, new EmptyAction() {
                @Override
                public void onAction() {
                    // Resets the stored permission state before retrying; otherwise the same check
                    // would fail again straight away.
                    PositionManager.getInstance().resetPermission();
                    requestData();
                }
            });

            this.setEmptyView(ev);
            return;
        }

        Location lastLocation = PositionManager.getLastLocation();

        // With no fix yet, only a loading view is shown. setEmptyView clears any earlier results,
        // and the following log line records that.
        if(lastLocation == null) {
            AppUtils.logDebug("Não tenho coordenadas...");

            if((this.latitude != null || this.longitude != null))
                AppUtils.logDebug("A remover resultados anteriores");

            this.setEmptyView(new EmptyView.LoadingView(R.string.a_obter_localizacao_titulo, R.string.a_obter_localizacao_texto));
            return;
        }

        this.latitude = lastLocation.getLatitude();
        this.longitude = lastLocation.getLongitude();

        CacheEntry cachedEntry = cacheService.getByLocation(latitude, longitude, this.useCache);

        if(cachedEntry == null ) {
            AppUtils.logDebug("Não tenho cache de gps para esta coordenada, vou buscar para " + latitude + "," + longitude);
            new PositionFetchTask().execute();
        } else if (cachedTimestamp != null && cachedEntry.getExpiresAt() == cachedTimestamp.longValue() && cachedEntry.key.equals(cacheKey)) {
            AppUtils.logDebug("Tenho cache, mas é igual ao que já estou a mostrar: " + latitude + "," + longitude);
        } else {
            AppUtils.logDebug("Tenho cache, mas preciso de fazer refresh: " + latitude + "," + longitude);
            // Re-parsing cached JSON also stores it again through putByLocation and refreshes
            // cacheKey and cachedTimestamp.
            parseResponse(cachedEntry.getValue());
        }
    }

    @Override
    public void sortItems() {
        // Sorts only with a known position, because the comparator measures distances from it.
        if(PositionManager.hasLocation())
            Collections.sort(items, new DistanceComparator());
    }


    @Override
    public void bindPharmacy(Farmacia farmacia, BaseHolder baseHolder) {
        super.bindPharmacy(farmacia, baseHolder);
        PharmacyHolder pHolder = (PharmacyHolder) baseHolder;
        pHolder.addressText.setText(farmacia.getDisplayText());
        pHolder.addressText.setVisibility(View.VISIBLE);

        if(farmacia.isFeatured() && farmacia.hasHaSeparator()){
            pHolder.addressText.setVisibility(View.GONE);
        }
    }
}
