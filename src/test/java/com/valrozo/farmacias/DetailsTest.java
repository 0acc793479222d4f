package com.valrozo.farmacias;

import static com.valrozo.farmacias.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrozo.farmacias.activities.FarmaciaDetalhesActivity;
import com.valrozo.farmacias.activities.FarmaciaMapaActivity;
import com.valrozo.farmacias.models.Farmacia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pharmacy details: its rows, their taps and the app-rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private static final String PLAIN = "{nome:'Farmácia Nova',morada:'Largo 2',freguesia:'Cacém',destaque:false,"
            + "telefone:'214000000',director:'Dr. Rui',url:'https://nova.pt',email:'nova@nova.pt'}";
    private static final String ON_DUTY = "{codigo:'PS',titulo:'Farmácias de serviço',subtitulo:'Abertas 24 horas'}";
    private static final String PROMPT = "Fechar|Gosta desta app?|Não|Sim";

    @Before
    @After
    public void clear() throws Exception {
        reset();
    }

    private static String texts(View view) {
        return String.join("|", Screens.texts(view));
    }

    private static List<String> shown(FarmaciaDetalhesActivity details) {
        RecyclerView list = details.findViewById(R.id.farmaciaDetalhesLista);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            rows.add(row instanceof ImageView ? ("mapa".equals(row.getTag()) ? "map" : "logo") : texts(row));
        }
        return rows;
    }

    private static View row(FarmaciaDetalhesActivity details, int position) {
        return Screens.row(details.findViewById(R.id.farmaciaDetalhesLista), position);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void featuredPharmacyShowsAllRowsInOrder() throws Exception {
        assertEquals(List.of("logo", "map", "Rua Direita 1|Sintra", "Tel.|219000000|Fax|219000001",
                "Diretor técnico|Dra. Ana Lopes", "Horário alargado|Aberta das 09:00 às 20:00",
                "Website|www.central.pt|Email|geral@central.pt", "Serviços|Análises\nVacinas", PROMPT),
                shown(details(pharmacy(FEATURED, EXTENDED_HOURS))));
        assertTrue(analytics().contains("screen: Detalhes - Farmácia Central"));
    }

    @Test
    public void plainPharmacyShowsAddressPhoneAndHoursOnly() throws Exception {
        FarmaciaDetalhesActivity details = details(pharmacy(PLAIN, ON_DUTY));
        assertEquals(List.of("Largo 2|Cacém", "Tel.|214000000", "Farmácias de serviço|Abertas 24 horas", PROMPT),
                shown(details));
    }

    @Test
    public void rowTapsDialMailBrowseAndOpenMap() throws Exception {
        FarmaciaDetalhesActivity details = details(pharmacy(FEATURED, EXTENDED_HOURS));
        click(row(details, 3));
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:219000000", dial.getDataString());
        click(row(details, 6).findViewById(R.id.linhaDetalhesTextoDireitaBaixo));
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:geral@central.pt", mail.getDataString());
        click(row(details, 6).findViewById(R.id.linhaDetalhesTextoDireitaCima));
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.central.pt/", web.getDataString());
        click(row(details, 1));
        Intent map = started(FarmaciaMapaActivity.class);
        assertEquals("Farmácia Central", ((Farmacia) map.getSerializableExtra("farmacia")).getName());
        assertTrue(analytics().containsAll(List.of("event: Link telefone / Farmácia Central",
                "event: Link email / Farmácia Central", "event: Link web site / Farmácia Central")));
    }

    @Test
    public void linkWithNoAppToTakeItLeavesScreenOpen() throws Exception {
        FarmaciaDetalhesActivity details = details(pharmacy(FEATURED, EXTENDED_HOURS));
        shadowOf(app()).checkActivities(true);
        click(row(details, 3));
        assertFalse(details.isFinishing());
    }

    @Test
    public void ratingNoShowsFeedbackAndAnswerIsKept() throws Exception {
        FarmaciaDetalhesActivity details = details(pharmacy(PLAIN, ON_DUTY));
        click(row(details, 3).findViewById(R.id.appRatingNao));
        assertEquals("Fechar|Lamentamos|Diga-nos o que podemos melhorar.|Enviar sugestão", texts(row(details, 3)));
        assertTrue(analytics().contains("event: App Rating / Respondeu Não"));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "mail.Compose";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        click(row(details, 3).findViewById(R.id.appRatingNaoBotao));
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{app().getString(R.string.email_feedback)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(3, shown(details).size());

        assertEquals(3, shown(details(pharmacy(PLAIN, ON_DUTY))).size());
    }

    @Test
    public void ratingYesShowsStoreButton() throws Exception {
        FarmaciaDetalhesActivity details = details(pharmacy(PLAIN, ON_DUTY));
        click(row(details, 3).findViewById(R.id.appRatingSim));
        assertEquals("Fechar|Obrigado! Deixe a sua avaliação na loja.|Avaliar", texts(row(details, 3)));
        click(row(details, 3).findViewById(R.id.appRatingSimBotao));
        assertEquals("market://details?id=" + app().getPackageName(),
                shadowOf(app()).getNextStartedActivity().getDataString());
        assertEquals(3, shown(details).size());
    }

    @Test
    public void ratingCloseHidesPrompt() throws Exception {
        FarmaciaDetalhesActivity details = details(pharmacy(PLAIN, ON_DUTY));
        click(row(details, 3).findViewById(R.id.appRatingFechar));
        assertEquals(3, shown(details).size());
        assertTrue(analytics().contains("event: App Rating / Escondeu"));
    }
}
