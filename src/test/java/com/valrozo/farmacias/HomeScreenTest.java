package com.valrozo.farmacias;

import static com.valrozo.farmacias.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.valrozo.farmacias.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Home: tabs, filter button, menu and footer ad banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HomeActivity home;
    private View filter;

    @Before
    public void startHome() throws Exception {
        reset();
        home = launch();
        filter = home.findViewById(R.id.botaoFiltroSoServico);
    }

    @After
    public void clear() throws Exception {
        reset();
    }

    private void selectTab(int index) {
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle();
    }

    @Test
    public void filterButtonShowsOnNearbyTabOnly() {
        assertNotEquals(View.VISIBLE, filter.getVisibility());
        selectTab(2);
        assertEquals(View.VISIBLE, filter.getVisibility());
        selectTab(1);
        assertNotEquals(View.VISIBLE, filter.getVisibility());
    }

    @Test
    public void scrollingBringsFilterBackOnNearbyTabOnly() {
        selectTab(1);
        home.updateFilterFab(true);
        idle();
        assertNotEquals(View.VISIBLE, filter.getVisibility());
        selectTab(2);
        home.updateFilterFab(false);
        idle();
        assertNotEquals(View.VISIBLE, filter.getVisibility());
        home.updateFilterFab(true);
        idle();
        assertEquals(View.VISIBLE, filter.getVisibility());
    }

    @Test
    public void menuHoldsDefinirConcelhoAndInfo() {
        Menu menu = shadowOf(home).getOptionsMenu();
        assertEquals(2, menu.size());
        assertEquals(home.getString(R.string.menu_definir_concelho), menu.getItem(0).getTitle());
        assertEquals(home.getString(R.string.menu_info), menu.getItem(1).getTitle());
    }

    private List<String> adLoads() {
        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Farmacias")) {
            if (item.msg.startsWith("Loading ad: ")) loads.add(item.msg.substring(12));
        }
        return loads;
    }

    @Test
    public void footerBannerLoadsMainUnit() {
        ViewGroup footer = home.findViewById(R.id.anuncioRodape);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(AdView.class, footer.getChildAt(0).getClass());
        assertEquals(List.of(home.getString(R.string.banner_rodape)), adLoads());
    }

    @Test
    public void failedUnitTriesFallbackOnceOnly() {
        String fallback = home.getString(R.string.banner_rodape_admob);
        ViewGroup footer = home.findViewById(R.id.anuncioRodape);
        home.loadAdBanner("");
        idle();
        assertEquals(List.of(home.getString(R.string.banner_rodape), "", fallback), adLoads());
        assertEquals(View.VISIBLE, footer.getVisibility());
        home.loadAdBanner("");
        idle();
        assertEquals(List.of(home.getString(R.string.banner_rodape), "", fallback, ""), adLoads());
        assertEquals(View.GONE, footer.getVisibility());
    }
}
