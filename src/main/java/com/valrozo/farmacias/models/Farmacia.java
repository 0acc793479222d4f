/*
 * Models one pharmacy parsed from a JSON object, with a required name, address, parish and
 * featured flag plus optional contact, location, hours and services. Absent optional fields stay
 * null, and the has* methods test for that null. An optional separator groups the pharmacy in a
 * list, and its code decides whether getDisplayText shows the opening hours or the separator
 * title.
 */
package com.valrozo.farmacias.models;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;

import java.io.Serializable;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Farmacia implements Serializable {

    private String name;
    private String address;
    private String phone;
    private String fax;
    private String director;
    private String logo;
    private String url;
    private String email;
    private String openingTime;
    private String closingTime;
    private boolean featured;
    private Double latitude;
    private Double longitude;
    private String parish;

    /**
     * Starts empty and is filled only for featured pharmacies; it is never reassigned, so it is
     * not null after construction.
     */
    private Vector<String> services = new Vector<String>();
    private Separador separator = null;

    public String getDirector() {
        return director;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getParish() {
        return parish;
    }

    /**
     * Joins two string resources with openingTime and closingTime, each part separated by a single
     * space.
     */
    public String getOpeningHours() {
        return App.getTextById(R.string.ha_aberta_de) + " " + openingTime + " " + App.getTextById(R.string.ha_aberta_a) + " " + closingTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLogo() {
        return logo;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public Separador getSeparator() {
        return separator;
    }

    /**
     * A separator with code HA gives the opening hours, any other separator gives its title, and
     * no separator gives an empty string.
     */
    public String getDisplayText(){
        if (hasHaSeparator()) return getOpeningHours();
        if (separator != null) return separator.getTitle();
        return "";
    }

    /**
     * One service per line; an empty list gives an empty string.
     */
    public String getServicesText(){
        return StringUtils.join(services, "\n");
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean hasHaSeparator(){return separator != null && separator.isHa();}

    public boolean hasCoordinates(){return (latitude != null && longitude != null);}

    public boolean hasDirector(){return (director != null);}

    public boolean hasEmail(){return (email != null);}

    public boolean hasFax(){return (fax != null);}

    public boolean hasLogo(){return (logo != null);}

    public boolean hasServices(){ return (services != null && services.size() > 0);}

    public boolean hasPhone(){return (phone != null);}

    public boolean hasUrl() {return (url != null);}

    /**
     * Name, address, parish and featured flag are required: getString and getBoolean throw
     * JSONException when they are missing, so no object is built without them.
     */
    public Farmacia(JSONObject json) throws JSONException {
        this.name = json.getString("nome");
        this.address = json.getString("morada");
        this.parish = json.getString("freguesia");
        this.featured = json.getBoolean("destaque");

        if (json.has("telefone")) this.phone = json.getString("telefone");
        if (json.has("fax")) this.fax = json.getString("fax");
        if (json.has("director")) this.director = json.getString("director");
        if (json.has("logo")) this.logo = json.getString("logo");
        if (json.has("url")) this.url = json.getString("url");
        if (json.has("email")) this.email = json.getString("email");
        if (json.has("lat")) this.latitude = json.getDouble("lat");
        if (json.has("lon")) this.longitude = json.getDouble("lon");
        if (json.has("abertura")) this.openingTime = json.getString("abertura");
        if (json.has("fecho")) this.closingTime = json.getString("fecho");

        // Services are read only for featured entries; if the array is malformed the error is
        // logged and any services read before it are kept.
        if (this.featured && json.has("servicos")) {
            try {
                JSONArray servicesJson = json.getJSONArray("servicos");
                for (int i = 0; i < servicesJson.length(); i++) {
                    this.services.add(servicesJson.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses the JSON first, so the same JSONException rules apply, then attaches the separator.
     */
    public Farmacia(JSONObject json, Separador separator) throws JSONException {
       this(json);
        this.separator = separator;
    }
}
