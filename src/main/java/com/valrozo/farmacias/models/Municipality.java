/*
 * Represents one municipality read from JSON, with a numeric id, a string code and a name.
 */
package com.valrozo.farmacias.models;

import org.json.JSONObject;

public class Municipality {
    private String municipalityId;
    private String name;
    private int code;

    /**
     * The int first argument is what getId returns, and the string second argument is what getCode
     * returns.
     */
    public Municipality(int code, String municipalityId, String name){
        this.code = code;
        this.municipalityId = municipalityId;
        this.name = name;
    }

    /**
     * Returns null when the object is null or lacks "id", "codigo" or "nome".
     */
    public static Municipality fromJson(JSONObject obj){
        if(obj == null) return null;
        Municipality municipality = null;
        if(obj.has("id") && obj.has("codigo") && obj.has("nome")){
            municipality = new Municipality(
                    obj.optInt("id"),
                    obj.optString("codigo"),
                    obj.optString("nome")
            );
        }
        return municipality;
    }

    public int getId() {
        return code;
    }

    /**
     * Decimal text of getId, e.g. 1106 becomes "1106".
     */
    public String getIdString() {
        return Integer.valueOf(getId()).toString();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return municipalityId;
    }

}
