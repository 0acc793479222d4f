/*
 * Base class for every screen in this document: onCreate sets the subclass's layout from
 * getLayoutId, locks portrait orientation on every screen except the map, and calls initViews,
 * which installs the toolbar and finds the footer ad container. onStart and onResume register the
 * activity with App, refresh the toolbar title from getToolbarTitle, start position listening,
 * reload the banner and report the screen name to analytics. onPause undoes the listening and the
 * App registration. The banner loads the primary unit first and, after one failure, retries once
 * with a fallback unit. The helper methods open the other screens, passing the pharmacy under the
 * "farmacia" extra.
 */
package com.valrozo.farmacias.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.models.Municipality;
import com.valrozo.farmacias.service.AnalyticsManager;
import com.valrozo.farmacias.service.PositionManager;
import com.valrozo.farmacias.utils.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * False until the first load failure in the current round; reloadBanner resets it, so each
     * resume allows exactly one fallback attempt.
     */
    private boolean adFailedOver = false;

    protected AdView adView;

    protected FrameLayout adContainer;

    /**
     * One listener is shared by every AdView this activity creates, so the fallback state lives in
     * the activity, not in the view.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Sem anúncio no bloco principal: tenta uma vez o bloco AdMob
            if (adFailedOver) {
                // Second failure: the fallback unit also returned nothing, so the container stays
                // hidden.
                AppUtils.logDebug("No ad for admob");
            } else {
                AppUtils.logDebug("No ad for dfp, trying admob");
                // Set before loading the fallback so that, if the fallback fails too, the next
                // failure ends in the log branch instead of retrying again.
                adFailedOver = true;
                loadAdBanner(App.getTextById(R.string.banner_rodape_admob));
            }
        }

        // d is the only callback with a body; it reveals the container that loadAdBanner hid.
        @Override
        public void d() {
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void a() {

        }

        @Override
        public void c() {

        }

        @Override
        public void e() {

        }
    };

    private void trackScreen() {
        String screenName = getScreenName();
        // Subclasses return null to opt out of screen tracking, as GenericFragmentActivity and
        // HomeActivity do.
        if (screenName != null) {
            AnalyticsManager.trackScreen(screenName);
        }
    }

    public void openPharmacyMap(Farmacia pharmacy) {
        Intent intent = new Intent(this, FarmaciaMapaActivity.class);
        intent.putExtra("farmacia", pharmacy);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // The map screen is the only one left free to rotate.
        if (!(this instanceof FarmaciaMapaActivity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initViews runs inside onCreate, so a subclass whose initViews needs its own data must
        // set that data before calling super.onCreate.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is consumed so the default handling never runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Location updates stop while the screen is in the background; onResume starts them again.
        PositionManager.getInstance().stopListening();
        App.setActivity(null);
    }

    @Override
    protected void onDestroy() {
        // The banner's AdView is destroyed before the activity itself is torn down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 5:
                // Only request code 5 is handled; an empty result array counts as a refusal, as
                // does any first result other than PERMISSION_GRANTED.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PositionManager.getInstance().setPermissionAnswer(true);
                } else {
                    PositionManager.getInstance().setPermissionAnswer(false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume so App already points at this activity during the
        // resume callbacks.
        App.setActivity(this);

        super.onResume();

        PositionManager.getInstance().startListening();

        // Layouts without an anuncioRodape view leave adContainer null and get no banner.
        if (adContainer != null) {
            reloadBanner();
        }

        trackScreen();
    }

    @Override
    protected void onStart() {
        App.setActivity(this);

        super.onStart();

        // Applied on every start, which comes after the subclass's onCreate has loaded the data
        // its title depends on.
        updateActionBarTitle();
    }

    public abstract String getScreenName();

    public String getToolbarTitle() {
        return App.getTextById(R.string.app_name);
    }

    protected void updateActionBarTitle() {
        getSupportActionBar().setTitle(getToolbarTitle());
    }

    protected void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The up arrow is shown only when another activity sits below this one in the task.
            if (!isTaskRoot()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        adContainer = (FrameLayout) findViewById(R.id.anuncioRodape);
    }

    protected abstract int getLayoutId();

    public void reloadBanner() {
        // A fresh round: the primary unit is tried first and the fallback is allowed again.
        adFailedOver = false;

        loadAdBanner(App.getTextById(R.string.banner_rodape));
    }

    public void openPharmacyDetails(Farmacia pharmacy) {
        openPharmacyDetails(pharmacy, false);
    }

    public void openPharmacyDetails(Farmacia pharmacy, boolean origemMapa) {
        Intent intent = new Intent(this, FarmaciaDetalhesActivity.class);
        intent.putExtra("farmacia", pharmacy);
        intent.putExtra("origemMapa", origemMapa);
        startActivity(intent);
    }

    /**
     * The extras must carry a "fragment" key, which GenericFragmentActivity uses to choose what to
     * show.
     */
    public void openFragment(Bundle extras) {
        Intent intent = new Intent(this, GenericFragmentActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Builds a fresh AdView each time and replaces (and destroys) any previous one in the
     * container. The container stays hidden until the listener makes it visible. Requires
     * adContainer to be non-null.
     */
    public void loadAdBanner(String unitId) {
        AppUtils.logDebug("Loading ad: " + unitId);

        if (adView != null) adView.destroy();
        adView = new AdView(this);
        adView.setAdSize(AdSize.m);
        adView.setAdUnitId(unitId);
        adView.setAdListener(adListener);

        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adView.a(AppUtils.buildAdRequest());
    }

    public void openConcelho(Municipality municipality) {
        Bundle extras = new Bundle();
        // GenericFragmentActivity reads "fragment" to pick ConcelhoFragment and uses "nome" as the
        // title; the whole bundle, including "id", is forwarded to the fragment.
        extras.putString("id", municipality.getIdString());
        extras.putString("nome", municipality.getName());
        extras.putString("fragment", "concelho");

        openFragment(extras);
    }
}
