/*
 * Hosts one of two fragments, chosen by the "fragment" intent extra: "concelho" gives
 * ConcelhoFragment, titled from the "nome" extra, and "portugal" gives PortugalFragment with a
 * fixed title. The fragment and the title are set up in onCreate. The fragment is placed into
 * fragment_content on each onStart, after the base onStart has already applied the title.
 */
package com.valrozo.farmacias.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragments.ConcelhoFragment;
import app.ui.fragments.PortugalFragment;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;

public class GenericFragmentActivity extends BaseActivity {
    /**
     * Stays null when the "fragment" extra names neither option, so nothing is shown and the
     * default title is used.
     */
    private Fragment fragment = null;

    private String title = null;

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace, rather than add, keeps a single copy when onStart runs again after the screen
        // returns to the foreground.
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = this.getIntent().getExtras();
        if (extra == null) {
            finish();
            return;
        }

        String fragmentToUse = extra.getString("fragment");
        // "concelho" comes from BaseActivity.openConcelho, and "portugal" from HomeActivity's
        // municipality picker.
        if (fragmentToUse.equals("concelho")) {
            fragment = new ConcelhoFragment();
            // Set in onCreate so it is ready when the base onStart calls getToolbarTitle.
            title = extra.getString("nome");
        } else if (fragmentToUse.equals("portugal")) {
            fragment = new PortugalFragment();
            title = App.getTextById(R.string.menu_definir_concelho);
        }

        if (fragment != null) {
            fragment.onCreate(extra);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (fragment != null) {
            showFragment(fragment);
        }
    }

    @Override
    public String getToolbarTitle() {
        if (title != null) {
            return title;
        }
        return super.getToolbarTitle();
    }

    @Override
    protected void initViews() {
        super.initViews();

        FrameLayout fragmentContent = (FrameLayout) findViewById(R.id.fragment_content);
    }

    @Override
    public String getScreenName() {
        // Null turns off screen tracking for this host.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.generic_fragment_activity;
    }
}
