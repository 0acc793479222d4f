/*
 * Holds a cached string value with a caller-given expiry and its own creation time, both in epoch
 * seconds, and reports whether both limits still hold.
 */
package com.valrozo.farmacias.models;

import java.util.Date;

public class CacheEntry {
    private static int maxAgeSeconds = 5 * 60 * 60; //5 hours
    public String key;
    private String value;
    private long expiresAt;
    private long createdAt;

    public CacheEntry(String key, String value, long expiresAt){
        this.key = key;
        this.expiresAt = expiresAt;
        this.value = value;
        //seconds
        this.createdAt = new Date().getTime()/1000;
    }

    public String getValue(){
        return this.value;
    }

    public long getExpiresAt(){
        return this.expiresAt;
    }

    /**
     * Invalid once more than 18000 seconds old or past expiresAt; e.g. created at 1000 with
     * expiresAt 30000, at time 19001 it is already invalid.
     */
    public boolean isValid(){
        long currentTime = new Date().getTime()/1000;
        if((currentTime - createdAt) > maxAgeSeconds) return false;
        return currentTime <= expiresAt;
    }
}
