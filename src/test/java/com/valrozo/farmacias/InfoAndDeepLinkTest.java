package com.valrozo.farmacias;

import static com.valrozo.farmacias.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.material.tabs.TabLayout;
import com.valrozo.farmacias.activities.GenericFragmentActivity;
import com.valrozo.farmacias.activities.HomeActivity;
import com.valrozo.farmacias.activities.InfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The info screen's links, and the /localidade/ links the manifest hands to home. */
@RunWith(RobolectricTestRunner.class)
public class InfoAndDeepLinkTest {
    @Before
    @After
    public void clear() throws Exception {
        reset();
    }

    @Test
    public void infoLinksOpenWebsiteAndMail() throws Exception {
        HomeActivity home = launch();
        shadowOf(home).clickMenuItem(R.id.menu_home_info);
        InfoActivity info = start(started(InfoActivity.class));
        info.findViewById(R.id.infoWebsite).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://" + info.getString(R.string.url_farmacias), web.getDataString());
        info.findViewById(R.id.infoEmail).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + info.getString(R.string.email_farmacias), mail.getDataString());
        assertTrue(analytics().containsAll(List.of("screen: Info", "event: Link web site / nosso",
                "event: Link email / nosso")));
    }

    /**
     * Opens the link as the host would: the screen the manifest resolves it to, started with it. Its
     * standard launch mode gets a new home even while one is on top, whose onCreate reads the link.
     */
    private HomeActivity follow(String path) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://" + app().getString(R.string.url_farmacias) + path));
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, target.activityInfo.launchMode);
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return start(link);
    }

    private static int tab(HomeActivity home) {
        return ((TabLayout) home.findViewById(R.id.tablayout)).getSelectedTabPosition();
    }

    @Test
    public void municipalityLinkOpensItsConcelho() throws Exception {
        follow("/localidade/lisboa/sintra");
        Intent concelho = started(GenericFragmentActivity.class);
        assertEquals("concelho", concelho.getStringExtra("fragment"));
        assertEquals("1113", concelho.getStringExtra("id"));
        assertEquals("Sintra", concelho.getStringExtra("nome"));
    }

    @Test
    public void districtLinkShowsPortugalTab() throws Exception {
        assertEquals(1, tab(follow("/localidade/lisboa")));
    }

    @Test
    public void unknownMunicipalityLinkDoesNothing() throws Exception {
        assertEquals(0, tab(follow("/localidade/lisboa/atlantida")));
        assertNull(started(GenericFragmentActivity.class));
    }
}
