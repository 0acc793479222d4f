/*
 * Defines a cell record that can write itself as one JSON object and be rebuilt from that text.
 * toJsonString stores the type code, the cell id, the identity and signal strings made by
 * CellDataConverter, and the location text when there is one. from reads the same keys back and
 * returns an anonymous implementation that holds the parsed values.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cell the device was on. Callers read the getters as properties; implementers override them.
 * toJsonString and from turn a cell into the text the entities store and back.
 */
public interface CellData2 {
    CellType getType();

    long getCellId();

    SignalStrength getSignalStrength();

    CellIdentity getCellIdentity();

    @Nullable
    Location2 getCellLocation();

    default String toJsonString() {
        try {
            // Identity and signal go in as strings, not nested objects, so from must read them
            // back with getString.
            JSONObject json = new JSONObject()
                    .put("type", getType().getValue())
                    .put("cellId", getCellId())
                    .put("identity", CellDataConverter.toRawCellIdentity(getType(), getCellIdentity()))
                    .put("signal", CellDataConverter.toRawSignalStrength(getType(), getSignalStrength()));
            Location2 location = getCellLocation();
            if (location != null) {
                json.put("location", location.toJsonString());
            }
            return json.toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so the default method needs no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null or text that is not toJsonString's gives null.
     */
    @Nullable
    static CellData2 from(@Nullable String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A type code with no matching CellType reads back as UNKNOWN instead of failing.
            CellType type = CellType.fromValue(object.getInt("type"));
            long cellId = object.getLong("cellId");
            // A missing "identity" key throws and gives null. Identity text that is present but
            // unreadable still gives a cell, with every identity value set to UNAVAILABLE.
            CellIdentity identity = CellDataConverter.toCellIdentity(type, object.getString("identity"));
            SignalStrength signal = CellDataConverter.toSignalStrength(type, object.getString("signal"));
            // optString with a null default yields null when the key is absent, and
            // Location2.parse turns null or a malformed location into null. Either way the cell is
            // still built.
            Location2 location = Location2.parse(object.optString("location", null));
            return new CellData2() {
                @Override public CellType getType() { return type; }

                @Override public long getCellId() { return cellId; }

                @Override public SignalStrength getSignalStrength() { return signal; }

                @Override public CellIdentity getCellIdentity() { return identity; }

                @Override public Location2 getCellLocation() { return location; }
            };
        } catch (JSONException e) {
            return null;
        }
    }
}
