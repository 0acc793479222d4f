/*
 * Checks the Portugal tab, tab index 1, and the concelho picker opened from the home menu. Both
 * show an expandable list of districts: tapping a district inserts its concelhos below it, and
 * tapping it again removes them. On the tab, tapping a concelho starts its own screen. In the
 * picker, it saves the concelho to preferences, finishes with result code 1, and home retitles its
 * first tab once that result is delivered.
 */
package com.valrozo.farmacias;

import static com.valrozo.farmacias.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrozo.farmacias.activities.GenericFragmentActivity;
import com.valrozo.farmacias.activities.HomeActivity;
import com.valrozo.farmacias.adapters.HomeTabsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Portugal tab and choosing the own concelho from the Portugal picker. */
@RunWith(RobolectricTestRunner.class)
public class PortugalTabTest {
    /**
     * Évora sits between Coimbra and Faro, so the expected order sorts accented initials as their
     * base letter.
     */
    private static final List<String> DISTRICTS = List.of("Açores", "Aveiro", "Beja", "Braga", "Bragança",
            "Castelo Branco", "Coimbra", "Évora", "Faro", "Guarda", "Leiria", "Lisboa", "Madeira", "Portalegre",
            "Porto", "Santarém", "Setúbal", "Viana do Castelo", "Vila Real", "Viseu");

    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        reset();
        home = launch();
    }

    @After
    public void clear() throws Exception {
        reset();
    }

    /**
     * The tab is selected and the looper idled first, so the pager has created fragment 1 and its
     * view before getView() is read.
     */
    private RecyclerView portugalTab() {
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        HomeTabsAdapter tabs = (HomeTabsAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter();
        return (RecyclerView) tabs.getItem(1).getView();
    }

    @Test
    public void districtsInNameOrder() {
        assertEquals(DISTRICTS, rows(portugalTab()));
    }

    @Test
    public void tappingLisboaExpandsThenCollapsesIt() {
        RecyclerView list = portugalTab();
        tap(list, "Lisboa");
        List<String> expanded = rows(list);
        // Lisboa is index 11 of DISTRICTS. Its 16 concelhos follow it, and Madeira moves to index
        // 28, so subList(11, 29) holds 18 rows. Lisboa appears twice, and tap() uses indexOf,
        // which finds the district row first; that is why the second tap collapses the district.
        assertEquals(List.of("Lisboa", "Alenquer", "Amadora", "Arruda dos Vinhos", "Azambuja", "Cadaval", "Cascais",
                "Lisboa", "Loures", "Lourinhã", "Mafra", "Odivelas", "Oeiras", "Sintra", "Sobral de Monte Agraço",
                "Torres Vedras", "Vila Franca de Xira", "Madeira"), expanded.subList(11, 29));
        tap(list, "Lisboa");
        assertEquals(DISTRICTS, rows(list));
    }

    @Test
    public void tappingSintraOpensItsConcelhoScreen() throws Exception {
        RecyclerView list = portugalTab();
        tap(list, "Lisboa");
        // Sintra appears only as a concelho, so this tap opens its screen, which started() then
        // finds.
        tap(list, "Sintra");
        GenericFragmentActivity concelho = start(started(GenericFragmentActivity.class));
        assertEquals("Sintra", concelho.getSupportActionBar().getTitle());
        assertTrue(analytics().contains("screen: Farmácias - Sintra"));
    }

    @Test
    public void choosingSintraMakesItTheOwnConcelho() throws Exception {
        shadowOf(home).clickMenuItem(R.id.menu_home_definir_concelho);
        Intent pick = started(GenericFragmentActivity.class);
        GenericFragmentActivity picker = start(pick);
        assertEquals(home.getString(R.string.menu_definir_concelho), picker.getSupportActionBar().getTitle());

        // The picker's list is the first child of its fragment container.
        RecyclerView list = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.fragment_content)).getChildAt(0);
        tap(list, "Lisboa");
        tap(list, "Sintra");
        assertEquals("1113", prefs().getString("concelhoId", null));
        assertEquals("Sintra", prefs().getString("concelhoNome", null));
        assertTrue(picker.isFinishing());
        // Result code 1 equals Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(picker).getResultCode());
        assertTrue(analytics().contains("event: Definiu concelho / Sintra"));

        // Robolectric does not hand the finished picker's result to home by itself, so it is
        // passed in by hand. After idling, the first tab shows the chosen concelho.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals("Sintra", ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(0).getText());
    }
}
