/*
 * Loads districts and their municipalities from two bundled JSON resources, links each
 * municipality to its district by its "distrito" id, sorts both levels by name, and keeps the
 * result in a static cache shared by all callers. findMunicipality searches that cache by district
 * and municipality code strings. The lists handed out are the cached ones themselves, so a change
 * made by one caller is seen by every later call.
 */
package com.valrozo.farmacias.models;

import android.content.Context;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.utils.AppUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class District {
    private static List<District> cachedDistricts = null;

    private List<Municipality> municipalities;
    private String code;
    private int districtId;
    private String name;

    /**
     * The int first argument is stored as the value getId returns, and the string second argument
     * as the one getCode returns.
     */
    public District(int code, String districtId, String name){
        this.districtId = code;
        this.code = districtId;
        this.name = name;
        municipalities = new ArrayList<>();
    }

    /**
     * Returns null for a null object or when any of "id", "codigo" or "nome" is absent, so
     * loadDistricts skips such entries.
     */
    public static District fromJson(JSONObject obj){
        if(obj == null) return null;
        District district = null;
        if(obj.has("id") && obj.has("codigo") && obj.has("nome")){
            district = new District(
                    obj.optInt("id"),
                    obj.optString("codigo"),
                    obj.optString("nome")
            );
        }
        return district;
    }

    public List<Municipality> getMunicipalities() {
        return municipalities;
    }

    public int getId() {
        return districtId;
    }

    public String getName() {
        return name;
    }

    public void addMunicipality(Municipality municipality){
        municipalities.add(municipality);
    }

    public String getCode() {
        return code;
    }

    public static List<District> loadDistricts(Context context){
        // Once a load has succeeded, later calls return the same list without reading the
        // resources again.
        if(cachedDistricts != null) return cachedDistricts;

        try {
            JSONArray districtsJSON = AppUtils.readJsonArray(context, R.raw.distritos);
            JSONArray municipalitiesJSON = AppUtils.readJsonArray(context, R.raw.concelhos);
            HashMap<Integer, District> tempDistricts = new HashMap<>();

            // If either array is null, null is returned and nothing is cached, so the next call
            // reads both resources again.
            if(districtsJSON == null || municipalitiesJSON == null) return null;

            for(int i=0; i < districtsJSON.length(); i++){
                JSONObject obj = districtsJSON.getJSONObject(i);
                District district = District.fromJson(obj);
                if(district == null) continue;
                // Districts are keyed by id; a later entry with the same id replaces the earlier
                // one.
                tempDistricts.put(district.getId(), district);
            }

            for(int k=0; k < municipalitiesJSON.length(); k++){
                JSONObject obj = municipalitiesJSON.getJSONObject(k);
                Municipality municipality = Municipality.fromJson(obj);
                if(municipality == null) continue;
                // optInt gives 0 when "distrito" is absent; a municipality whose district id was
                // not loaded is dropped.
                int districtId = obj.optInt("distrito");
                if(!tempDistricts.containsKey(districtId)) continue;
                District district = tempDistricts.get(districtId);
                district.addMunicipality(municipality);
            }

            List<District> districts = new ArrayList<>(tempDistricts.values());
            // Names are ordered as Portuguese sorts them, so "Açores" and "Évora" sit among the A and E names.
            Collections.sort(districts, new Comparator<District>() {
                @Override
                public int compare(District o1, District o2) {
                    return Collator.getInstance(new Locale("pt", "PT")).compare(o1.getName(), o2.getName());
                }
            });

            for (District d: districts) {
                Collections.sort(d.getMunicipalities(), new Comparator<Municipality>() {
                    @Override
                    public int compare(Municipality o1, Municipality o2) {
                        return Collator.getInstance(new Locale("pt", "PT")).compare(o1.getName(), o2.getName());
                    }
                });
            }
            // Only reached when parsing and sorting all succeeded; any exception above is just
            // logged and leaves the cache as it was.
            cachedDistricts = districts;

        }catch (Exception e){
            e.printStackTrace();
        }

        return cachedDistricts;
    }

    /**
     * Matches codes by exact string equality, first on the district, then on its municipalities,
     * and returns null when nothing matches.
     */
    public static Municipality findMunicipality(Context context, String districtCode, String municipalityCode) {
        for(District district: District.loadDistricts(context)){
            if(!district.getCode().equals(districtCode)) continue;
            for(Municipality municipality: district.getMunicipalities()){
                if(municipality.getCode().equals(municipalityCode)) return municipality;
            }
        }
        return null;
    }
}
