package com.valrozo.farmacias.service;

import com.valrozo.farmacias.models.CacheEntry;

import java.util.HashMap;
import java.util.Locale;

/**
 * In-memory store of service answers. Entries are kept under a concelho id or under a key made
 * from coordinates rounded to three decimals (about 100 m) and the service-only flag. An entry
 * that is no longer valid is dropped and not returned.
 */
public class ResultCache {
    private static ResultCache instance;
    private HashMap<String, CacheEntry> entries = new HashMap<>();

    public static synchronized ResultCache getInstance() {
        if (instance == null) instance = new ResultCache();
        return instance;
    }

    public synchronized void save(String key, String value, long expiresAt) {
        entries.put(key, new CacheEntry(key, value, expiresAt));
    }

    public synchronized CacheEntry get(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null && !entry.isValid()) {
            entries.remove(key);
            return null;
        }
        return entry;
    }

    public String putByLocation(double latitude, double longitude, boolean onlyService, String value, long expiresAt) {
        String key = locationKey(latitude, longitude, onlyService);
        save(key, value, expiresAt);
        return key;
    }

    public CacheEntry getByLocation(double latitude, double longitude, boolean onlyService) {
        return get(locationKey(latitude, longitude, onlyService));
    }

    private static String locationKey(double latitude, double longitude, boolean onlyService) {
        return String.format(Locale.US, "gps:%.3f,%.3f:%s", latitude, longitude, onlyService ? "servico" : "todas");
    }
}
