package com.valrozo.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.valrozo.farmacias.utils.AppUtils;

import org.junit.Test;

import java.util.List;

import pharmacyservice.PharmacyServer;

/** Job 3: the own-concelho tab, with the concelho saved as the picker saves it. */
public class ConcelhoListTest extends ListTestBase {
    static final int LIST = R.id.listaFarmaciasConcelho;

    void saveConcelho(String id, String name) {
        AppUtils.saveString("concelhoId", id);
        AppUtils.saveString("concelhoNome", name);
    }

    @Test
    public void sintraListedThenCachedWhenComingBack() throws Exception {
        saveConcelho("1113", "Sintra");
        int before = PharmacyServer.requestCount();
        launch();
        settle(LIST);
        List<String> rows = rows(LIST);
        assertEquals("Farmácias de serviço | Abertas 24 horas durante o turno", rows.get(0));
        assertTrue(rows.get(1).startsWith("Farmácia Vila Velha | Rua das Padarias"));
        assertEquals("Horário alargado | Abertas para além do horário normal", rows.get(3));
        assertTrue(rows.get(4).endsWith("Aberta das 08:00 às 24:00"));
        assertTrue(rows.get(rows.size() - 1).startsWith(app.getString(R.string.informacao_validade_de) + " "));
        assertEquals(8, rows.size());
        assertEquals(1, PharmacyServer.requestCount() - before);

        tab(2);
        tab(0);
        settle(LIST);
        assertEquals(rows, rows(LIST));
        assertEquals(1, PharmacyServer.requestCount() - before);
    }

    @Test
    public void choosingAnotherConcelhoLoadsIt() throws Exception {
        saveConcelho("1113", "Sintra");
        launch();
        settle(LIST);
        home.openMunicipalityPicker();
        Intent picker = shadowOf(home).getNextStartedActivity();
        controller.pause().stop();
        saveConcelho("1107", "Lisboa");
        shadowOf(home).receiveResult(picker, 1, new Intent());
        controller.restart().start().resume();
        settle(LIST);
        assertTrue(rows(LIST).get(1).startsWith("Farmácia do Rossio | "));
        assertEquals("Lisboa", ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(0).getText());
    }

    @Test
    public void recreatedHomeKeepsOwnConcelho() throws Exception {
        saveConcelho("1113", "Sintra");
        launch();
        settle(LIST);
        controller.recreate();
        home = controller.get();
        settle(LIST);
        assertTrue(rows(LIST).get(1).startsWith("Farmácia Vila Velha | "));
    }

    @Test
    public void concelhoWithoutDataShowsNoInfo() throws Exception {
        saveConcelho("1101", "Alenquer");
        launch();
        settle(LIST);
        assertEquals(app.getString(R.string.err_sem_info_titulo), stateTitle(LIST));
    }

    @Test
    public void serverDownShowsNoNetworkAndRetryLoads() throws Exception {
        saveConcelho("1312", "Porto");
        PharmacyServer.stop();
        launch();
        settle(LIST);
        assertEquals(app.getString(R.string.err_sem_net_titulo), stateTitle(LIST));

        PharmacyServer.start();
        tapStateButton(LIST);
        settle(LIST);
        assertNull(stateTitle(LIST));
        assertTrue(rows(LIST).get(1).startsWith("Farmácia dos Aliados | "));
    }
}
