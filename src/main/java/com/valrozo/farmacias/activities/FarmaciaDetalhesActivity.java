/*
 * Shows one pharmacy's details as a RecyclerView list built by FarmaciaDetalhesListAdapter. The
 * pharmacy comes from the "farmacia" intent extra and must be loaded before the base onCreate runs
 * initViews. Clicks arrive through onClick, where the clicked view's tag string picks one action:
 * opening the map, dialling, composing an email, opening the website (each logged to analytics),
 * or scrolling to the last list row.
 */
package com.valrozo.farmacias.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.adapters.FarmaciaDetalhesListAdapter;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.service.AnalyticsManager;

public class FarmaciaDetalhesActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView detailsList;

    private Farmacia pharmacy;

    private FarmaciaDetalhesListAdapter detailsAdapter;

    /**
     * Any exception from building or starting the intent, such as no app handling the action, is
     * caught and printed so the click does not crash the screen.
     */
    public void startUriIntent(String action, String uri) {
        try {
            Intent intent = new Intent(action, Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getScreenName() {
        return "Detalhes - " + pharmacy.getName();
    }

    @Override
    public void onClick(View view) {
        // Views routed here need a tag; its string picks the action, and an unknown tag does
        // nothing.
        String tag = view.getTag().toString();

        if (tag.equals("mapa")) {
            openMap();
        } else if (tag.equals("telefone")) {
            startUriIntent(Intent.ACTION_DIAL, "tel:" + pharmacy.getPhone());
            AnalyticsManager.trackEvent("Link telefone", pharmacy.getName());
        } else if (tag.equals("email")) {
            startUriIntent(Intent.ACTION_SENDTO, "mailto:" + pharmacy.getEmail());
            AnalyticsManager.trackEvent("Link email", pharmacy.getName());
        } else if (tag.equals("website")) {
            startUriIntent(Intent.ACTION_VIEW, pharmacy.getUrl());
            AnalyticsManager.trackEvent("Link web site", pharmacy.getName());
        } else if (tag.equals("botao_sim_nao_app_review")) {
            // The last position is count minus one, so a list of 6 rows scrolls to index 5.
            detailsList.scrollToPosition(detailsAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate because the base onCreate calls initViews,
        // which builds the adapter from pharmacy.
        Bundle extra = this.getIntent().getExtras();
        if (extra == null) {
            // super.onCreate is still called before finishing, because Android requires it on
            // every path through onCreate.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        pharmacy = (Farmacia) extra.getSerializable("farmacia");
        if (pharmacy == null) {
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public String getToolbarTitle() {
        return pharmacy.getName();
    }

    @Override
    protected void initViews() {
        super.initViews();

        detailsList = (RecyclerView) findViewById(R.id.farmaciaDetalhesLista);
        detailsList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives this activity, presumably so its views can use it as their click
        // listener.
        detailsAdapter = new FarmaciaDetalhesListAdapter(this, pharmacy);
        detailsList.setAdapter(detailsAdapter);
    }

    public void openMap() {
        openPharmacyMap(pharmacy);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.farmacia;
    }
}
