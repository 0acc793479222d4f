/*
 * Describes a list section with a title, subtitle and code, built directly or from the "titulo",
 * "subtitulo" and "codigo" JSON keys.
 */
package com.valrozo.farmacias.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Separador implements Serializable {
    private String title;
    private String subtitle;
    private String code;

    public Separador(String code, String title, String subtitle) {
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Case-sensitive exact match on "HA"; Farmacia uses it to show opening hours instead of the
     * title.
     */
    public boolean isHa(){
        return code.equals("HA");
    }

    public Separador(JSONObject json) throws JSONException {
        this.title = json.getString("titulo");
        this.subtitle = json.getString("subtitulo");
        this.code = json.getString("codigo");
    }
}
