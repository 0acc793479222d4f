/*
 * Main screen: a ViewPager filled by HomeTabsAdapter and linked to a TabLayout that shows an icon
 * for each tab. A floating filter button is visible only on tab index 2, and clicking it opens the
 * filter dialog of the current NearbyFragment. The menu opens the municipality picker, and its
 * return reloads the tabs and their icons, or it opens the info screen. onCreate also handles VIEW
 * links whose path starts with "localidade", opening a municipality's screen or switching to tab
 * 1.
 */
package com.valrozo.farmacias.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.fragments.NearbyFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.valrozo.farmacias.R;
import com.valrozo.farmacias.adapters.HomeTabsAdapter;
import com.valrozo.farmacias.models.District;
import com.valrozo.farmacias.models.Municipality;

import java.util.regex.Pattern;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ViewPager viewPager;
    private HomeTabsAdapter pagerAdapter;
    private TabLayout tabLayout;
    private FloatingActionButton filterFab;

    /**
     * Visible and scrolling up hides the button; hidden and scrolling down shows it, but only
     * while tab 2 is current. Every other combination leaves it as it is.
     */
    public void updateFilterFab(boolean scrollingDown) {
        if (filterFab.getVisibility() == View.VISIBLE) {
            if (!scrollingDown) {
                filterFab.hide();
            }
        } else {
            if (scrollingDown && viewPager.getCurrentItem() == 2) {
                filterFab.show();
            }
        }
    }

    public void openMunicipalityPicker() {
        Bundle extras = new Bundle();
        extras.putString("fragment", "portugal");
        // The "escolher" flag travels inside the extras bundle that GenericFragmentActivity
        // forwards to PortugalFragment.
        extras.putBoolean("escolher", true);

        Intent intent = new Intent(this, GenericFragmentActivity.class);
        intent.putExtras(extras);

        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tab 2 is the only tab with the filter button.
        if (position == 2) {
            filterFab.show();
        } else {
            filterFab.hide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code is ignored, so any return from the picker reloads the tabs and sets
        // every tab's icon again.
        if (requestCode == 1) {
            pagerAdapter.reload();

            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                tabLayout.getTabAt(i).setIcon(pagerAdapter.getTabIcon(i));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The click has an effect only when the fragment for the current page is a NearbyFragment.
        Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (currentFragment instanceof NearbyFragment) {
            ((NearbyFragment) currentFragment).showFilterDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run initViews, so viewPager is ready for the link handling
        // below.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // The path begins with "/", so "/localidade/X/Y" splits into ["", "localidade", "X",
            // "Y"]; the section is at index 1, not 0.
            String[] parts = data.getPath().split(Pattern.quote("/"));

            if (parts.length >= 3) {
                String section = parts[1];
                String district = parts[2];

                if (section.equals("localidade")) {
                    if (parts.length >= 4) {
                        String municipality = parts[3];
                        // When no municipality matches the district and name, nothing is opened
                        // and the home screen stays as it is.
                        Municipality m = District.findMunicipality(this, district, municipality);
                        if (m != null) {
                            openConcelho(m);
                        }
                    } else {
                        // A link with only a district, such as "/localidade/X", switches to tab 1.
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home_definir_concelho) {
            openMunicipalityPicker();
            return true;
        } else if (item.getItemId() == R.id.menu_home_info) {
            startActivity(new Intent(this, InfoActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies the button visibility again for the current tab each time the screen returns to
        // the foreground.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void initViews() {
        super.initViews();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        filterFab = (FloatingActionButton) findViewById(R.id.botaoFiltroSoServico);

        filterFab.setOnClickListener(this);

        pagerAdapter = new HomeTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager creates one tab for each page, so the icons can only be set after it
        // has run.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setIcon(pagerAdapter.getTabIcon(i));
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.actionbar_home_logo);
        // Removes the up arrow that the base initViews may have enabled, and shows the logo
        // instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Starts hidden; onResume's call to onPageSelected then decides whether it should appear.
        filterFab.hide();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }
}
