package com.valrozo.farmacias.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.activities.BaseActivity;
import com.valrozo.farmacias.activities.HomeActivity;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.CacheEntry;
import com.valrozo.farmacias.models.EmptyView;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.models.LongRange;
import com.valrozo.farmacias.models.Separador;
import com.valrozo.farmacias.service.PharmacyServiceClient;
import com.valrozo.farmacias.utils.AppUtils;

import app.ui.empty.EmptyAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pharmacy list adapter for concelho.
 *
 */
public class ConcelhoPharmacyAdapter extends PharmacyAdapter {

    /**
     * The selected concelho.
     */
    public String concelho;

    /**
     * Constructs a new adapter instance.
     *
     * @param handler  -> A {@link View.OnClickListener} that can handle an item click event.
     * @param context  -> A given context for building the item view holder objects
     * @param concelho -> The concelho this list represents.
     */
    public ConcelhoPharmacyAdapter(View.OnClickListener handler, Context context, String concelho) {
        super(handler, context);
        this.concelho = concelho;

    }

    /**
     * Parses the given data response. If there is no response, displays the no network view.
     * If response data has an {@code error} object, displays the warning view with an error
     * message. When there is no error, iterates through all pharmacy lists, adds the objects
     * to the current adapter's list and caches the response.
     *
     * @param response -> A {@link String} instance of the response data.
     */
    public void handleResponse(String response) {
        // The list is cleared before parsing, so a failure leaves only the empty view and never
        // old rows.
        try {
            clearItems();

            // A null response is treated as no network. The retry action runs requestData again.
            if (response == null) {
                setEmptyView(new EmptyView.ErrorView(R.string.err_sem_net_titulo, R.string.err_sem_net_texto, R.string.err_try_again_botao, new EmptyAction() {
                    @Override
                    public void onAction() {
                        requestData();
                    }
                }));

                return;
            }

            this.response = new JSONObject(response);

            if (this.response.has("erro")) {
                String errorName = this.response.getString("erro");

                androidx.core.util.Pair error = AppUtils.errorMessageFor(errorName);
                setEmptyView(new EmptyView.ErrorView(((Integer) error.first).intValue(), ((Integer) error.second).intValue()));

                return;
            }

            // Items are appended in response order: each separator followed by its pharmacies,
            // with the validity range last. A missing "servico" or "farmacias" key throws and ends
            // in the generic error view.
            JSONArray separators = this.response.getJSONArray("servico");
            for (int i = 0; i < separators.length(); i++) {
                JSONObject separatorObj = separators.getJSONObject(i);

                Separador separator = new Separador(separatorObj);
                items.add(separator);

                JSONArray pharmacies = separatorObj.getJSONArray("farmacias");

                for (int j = 0; j < pharmacies.length(); j++) {
                    JSONObject pharmaObj = pharmacies.getJSONObject(j);
                    items.add(new Farmacia(pharmaObj, separator));
                }
            }

            // The cache is written only after the whole response parsed. It is stored under the
            // concelho name, with the range maximum as its timestamp.
            JSONObject validadeJson = this.response.getJSONObject("validade");
            if (validadeJson != null) {
                LongRange range = new LongRange(validadeJson);
                cachedTimestamp = range.getMax();
                items.add(range);

                cacheService.save(concelho, response, cachedTimestamp);
            }

        } catch (JSONException ex) {
            setEmptyView(new EmptyView.ErrorView(R.string.err_generico_titulo, R.string.err_generico_texto));

            ex.printStackTrace();
        } finally {
            // Runs on every path, including the early returns and parse errors, so the view always
            // reflects the current items or empty view.
            refreshList();
        }
    }

    /**
     * Loads the data for the selected concelho from the cache or, when there is none,
     * through a {@link LoadConcelhoTask}. If no concelho is selected, displays a warning view.
     */
    @Override
    public void requestData() {
        // With no concelho chosen, the action opens the selection only when the current activity
        // is a HomeActivity.
        if (concelho.length() == 0) {
            setEmptyView(new EmptyView.InfoView(R.string.sem_concelho_titulo, R.string.sem_concelho_texto, R.string.sem_concelho_botao, new EmptyAction() {
                @Override
                public void onAction() {
                    BaseActivity activity = App.getActivity();
                    if (activity instanceof HomeActivity)
                        ((HomeActivity) activity).openMunicipalityPicker();
                }
            }));
            return;
        }

        // Three cases. With no cache entry, data is fetched over the network. A cache entry whose
        // timestamp equals the one already shown is skipped to avoid reparsing. Any other cache
        // entry is parsed directly without a network call.
        CacheEntry cached = cacheService.get(concelho);
        if (cached == null) {

            Log.d("Farmacias", "Não tenho cache de concelho, vou buscar para " + concelho);

            new LoadConcelhoTask().execute(null, null);
        } else if (cachedTimestamp != null && cached.getExpiresAt() == cachedTimestamp) {
            Log.d("Farmacias", "Tenho cache, mas é igual ao que já estou a mostrar: " + concelho);
        } else {
            Log.d("Farmacias", "Tenho cache, mas preciso de fazer refresh: " + concelho);

            handleResponse(cached.getValue());
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and only doInBackground runs off it.
     * A null result from the client ends in the no-network view.
     */
    public class LoadConcelhoTask extends AsyncTask<Object, Void, String> {
        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        @Override
        protected void onPreExecute() {
            setEmptyView(new EmptyView.LoadingView(R.string.generico_loading, R.string.generico_please_wait));
        }

        @Override
        protected String doInBackground(Object... params) {
            PharmacyServiceClient service = new PharmacyServiceClient();
            return service.queryByCouncil(concelho);
        }
    }

    /**
     * Left empty so the server order, with each separator ahead of its pharmacies, is kept.
     */
    @Override
    public void sortItems() {
        // Items keep the order of the response.
    }
}
