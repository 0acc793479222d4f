/*
 * Lists nearby pharmacies in a RecyclerView with the base class's empty-state panel. A scroll
 * listener tells HomeActivity to hide its filter button once the last row is visible and to show
 * it otherwise. showFilterDialog offers two choices mapped onto the adapter's useCache flag.
 * Changing the choice logs an analytics event and reloads the adapter, which also reloads on every
 * resume. The root view is built once and reused, and tapping a row tagged with a Farmacia opens
 * its details.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.activities.BaseActivity;
import com.valrozo.farmacias.activities.HomeActivity;
import com.valrozo.farmacias.adapters.NearbyPharmacyAdapter;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Farmacia;
import com.valrozo.farmacias.service.AnalyticsManager;

public class NearbyFragment extends EmptyStateListFragment implements View.OnClickListener {

    NearbyPharmacyAdapter adapter;
    /**
     * Kept as a field so the scroll listener can ask for the last visible position.
     */
    LinearLayoutManager layoutManager;
    View rootView;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final FragmentActivity activity = getActivity();
            // Nothing is toggled unless getActivity() yields a HomeActivity, the only type with
            // updateFilterFab.
            if (activity == null || !(activity instanceof HomeActivity)) {
                return;
            }
            HomeActivity ac = (HomeActivity) activity;
            // Hide the filter once the last item of the list is reached
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                ac.updateFilterFab(false);
            } else {
                ac.updateFilterFab(true);
            }
        }
    };

    public void showFilterDialog() {

        CharSequence[] sequences = {App.getTextById(R.string.incluir_apenas_servico),
                App.getTextById(R.string.incluir_todas)};

        // The builder is created from getActivity(), so no dialog is shown without it. The labels above are
        // still read.
        if (getActivity() == null) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(App.getTextById(R.string.filtrar));

        // The preselected row is 0 when useCache is true and 1 otherwise, and which == 0 maps a
        // tap back to true, so the dialog always opens on the current setting.
        builder.setSingleChoiceItems(sequences, adapter.useCache ? 0 : 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                boolean nowUseCache = adapter.useCache;
                boolean newValue = (which == 0);
                // Picking the option already in force only closes the dialog: no analytics event
                // and no call to requestData().
                if (nowUseCache != newValue) {
                    Log.d("Perto", "Mudou serviço, vou fazer refresh");
                    adapter.useCache = newValue;
                    AnalyticsManager.trackEvent("Filtro perto de mim", newValue ? "Só serviço" : "Todas");
                    adapter.requestData();
                }
                dialogInterface.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.perto_fragment, null);

            // recyclerView and the empty views must be set here because the base onStart throws
            // without them.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.pertoLista);
            adapter = new NearbyPharmacyAdapter(this, getActivity());
            bindEmptyViews(rootView);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setAdapter(adapter);


        }
        // Removing the reused view from its old parent lets the framework attach it again without
        // an exception.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after the base onResume, so the screen is tracked before data is requested.
        adapter.requestData();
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


    @Override
    public String getTitle() {
        return "Perto de mim";
    }
}
