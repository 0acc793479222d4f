package com.valrozo.farmacias.service;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.utils.RestClient;

import java.io.IOException;

/**
 * Queries the pharmacy web service at the base URL of the string resource service_base_url.
 * Each query returns the JSON text of the answer, or null when the request fails.
 */
public class PharmacyServiceClient {
    private String baseUrl = App.getTextById(R.string.service_base_url);

    /** Pharmacies on duty in the concelho with the given id: GET farmacias/concelho/{id}. */
    public String queryByCouncil(String concelhoId) {
        return get(new RestClient(baseUrl + "farmacias/concelho/" + concelhoId));
    }

    /** Pharmacies near a position: GET farmacias/gps?lat=&lon=&servico=1 (only on duty) or 0 (all). */
    public String queryByGps(double latitude, double longitude, boolean onlyService) {
        RestClient client = new RestClient(baseUrl + "farmacias/gps");
        client.addParam("lat", String.valueOf(latitude));
        client.addParam("lon", String.valueOf(longitude));
        client.addParam("servico", onlyService ? "1" : "0");
        return get(client);
    }

    private String get(RestClient client) {
        try {
            client.execute(RestClient.RequestMethod.GET);
            return client.getResponse();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
