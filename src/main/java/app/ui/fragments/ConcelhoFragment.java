/*
 * Shows the pharmacies of one concelho in a RecyclerView, using the empty-state panel of its base
 * class. The id and name are loaded before the view is first built and again on every resume, so a
 * change to the saved preferences reaches the adapter. onResume clears the adapter's cached
 * timestamp when the adapter's concelho differs, then asks it for data. The root view is built
 * once and reused. Tapping a row tagged with a Farmacia opens its details through the current
 * BaseActivity, if there is one.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.activities.BaseActivity;
import com.valrozo.farmacias.adapters.ConcelhoPharmacyAdapter;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.utils.AppUtils;

/**
 * Pharmacies of one concelho. When meuConcelho is true, the id and name come from the saved
 * preferences. Otherwise they are the values restored in onCreate.
 */
public class ConcelhoFragment extends EmptyStateListFragment implements View.OnClickListener {
    View rootView;
    ConcelhoPharmacyAdapter adapter;
    String concelhoId;
    /**
     * An empty string means no name is known yet, and getConcelhoName then falls back to a string
     * resource.
     */
    String concelhoNome = "";
    private boolean meuConcelho = true;

    @Override
    public String getTitle() {

        if (meuConcelho) {
            return "Meu concelho - " + getConcelhoName();
        } else {
            return "Farmácias - " + getConcelhoName();
        }
    }

    public String getConcelhoName() {
        if (!concelhoNome.equals("")) {
            return concelhoNome;
        } else {
            return App.getTextById(R.string.concelho);
        }

    }

    public void loadConcelho() {

        // When meuConcelho is false this does nothing, so the id and name restored in onCreate are
        // kept.
        if (meuConcelho) {
            concelhoId = AppUtils.getPreference("concelhoId");
            concelhoNome = AppUtils.getPreference("concelhoNome");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            loadConcelho();
            rootView = inflater.inflate(R.layout.concelho, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.listaFarmaciasConcelho);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // recyclerView and the empty views must both be set here because the base onStart
            // throws without them.
            bindEmptyViews(rootView);
            adapter = new ConcelhoPharmacyAdapter(this, getActivity(), concelhoId);
            recyclerView.setAdapter(adapter);
        }
        // The same view is returned on every call, so it is removed from any earlier parent before
        // the framework attaches it again.
        if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConcelho();
        // The selected concelho changed: drop the adapter's cached data
        if (adapter.concelho != concelhoId) {
            adapter.cachedTimestamp = null;
            adapter.concelho = concelhoId;
        }
        adapter.requestData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A saved state without this key yields false, so a restored fragment keeps its
            // restored concelho instead of reading preferences.
            meuConcelho = savedInstanceState.getBoolean("meuConcelho", false);
            concelhoId = savedInstanceState.getString("id");
            concelhoNome = savedInstanceState.getString("nome", "");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back, so a recreated fragment shows the same
        // concelho and mode.
        outState.putBoolean("meuConcelho", meuConcelho);
        outState.putString("id", concelhoId);
        outState.putString("nome", concelhoNome);
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();

        if (tag instanceof Farmacia) {
            BaseActivity bac = App.getActivity();
            if (bac != null) {
                bac.openPharmacyDetails((Farmacia) tag);
            }
        }
    }
}
