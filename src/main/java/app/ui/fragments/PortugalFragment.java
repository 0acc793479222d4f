/*
 * Shows districts in an expandable RecyclerView whose child rows carry Municipality tags, with
 * behaviour chosen by chooseMode. Normally a tap opens a concelho screen through
 * BaseActivity.openFragment, passing the municipality's id and name. In choose mode the tap
 * instead saves them under the concelhoId and concelhoNome preference keys that ConcelhoFragment
 * reads. It then finishes the activity with result code 1 and logs an analytics event. chooseMode
 * survives recreation under the key escolher, and the adapter restores its own state from the same
 * bundle.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.activities.BaseActivity;
import com.valrozo.farmacias.adapters.DistritoExpandableAdapter;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.models.Municipality;
import com.valrozo.farmacias.service.AnalyticsManager;
import com.valrozo.farmacias.utils.AppUtils;

public class PortugalFragment extends ScreenTrackingFragment implements View.OnClickListener {

    RecyclerView recyclerView;
    DistritoExpandableAdapter adapter;
    boolean chooseMode = false;

    @Override
    public String getTitle() {
        return getDefaultTitle();
    }

    /**
     * Prefers App.getActivity(). Falls back to getActivity() only when that is a BaseActivity, and returns
     * null when neither applies.
     */
    public BaseActivity getBaseActivity() {
        final BaseActivity baseActivity = App.getActivity();
        if (baseActivity != null) {
            return baseActivity;
        } else {
            final FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                return (BaseActivity) activity;
            }
        }
        return null;
    }

    public String getDefaultTitle() {
        return App.getTextById(R.string.portugal);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // directly.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.portugal_fragment, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A new adapter is built on every call. restoreState receives the saved bundle, which is
        // null on first creation.
        adapter = new DistritoExpandableAdapter(getActivity(), DistritoExpandableAdapter.loadDistritos(container.getContext()));
        adapter.setChildClickListener(this);
        // Restoring state before setAdapter means the list is attached with its restored state
        // already applied.
        adapter.restoreState(savedInstanceState);

        recyclerView.setAdapter(adapter);

        return recyclerView;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            chooseMode = savedInstanceState.getBoolean("escolher", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("escolher", chooseMode);
    }


    @Override
    public void onClick(View v) {

        final Object tag = v.getTag();
        if (tag instanceof Municipality) {
            final Municipality municipality = (Municipality) tag;
            if (!chooseMode) {
                Bundle args = new Bundle();
                args.putString("id", municipality.getIdString());
                // The keys id and nome are the same ones ConcelhoFragment saves and restores for
                // its concelho.
                args.putString("nome", municipality.getName());
                args.putString("fragment", "concelho");
                final BaseActivity bac = getBaseActivity();
                if (bac != null) bac.openFragment(args);
            } else {

                AppUtils.saveString("concelhoId", municipality.getIdString());
                AppUtils.saveString("concelhoNome", municipality.getName());
                final Intent intent = new Intent();
                final Activity activity = getBaseActivity();
                // Without an activity the preferences are still saved, but nothing finishes and no
                // event is logged.
                if (activity != null) {
                    activity.setResult(1, intent);
                    activity.finish();
                    AnalyticsManager.trackEvent("Definiu concelho", municipality.getName());
                }


            }
        }
    }

}
