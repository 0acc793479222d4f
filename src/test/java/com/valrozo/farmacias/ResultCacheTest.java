package com.valrozo.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrozo.farmacias.service.ResultCache;

import org.junit.Test;

/** The cache of service answers: its keys and the expiry of its entries. */
public class ResultCacheTest {
    final ResultCache cache = new ResultCache();
    final long inAnHour = System.currentTimeMillis() / 1000 + 3600;

    @Test
    public void keysByConcelhoAndByRoundedPositionAndFilter() {
        cache.save("1113", "sintra", inAnHour);
        cache.putByLocation(38.71391, -9.13942, true, "rossio-servico", inAnHour);
        assertEquals("sintra", cache.get("1113").getValue());
        assertNull(cache.get("1107"));
        // About 20 m away falls under the same key; 500 m away or the other filter does not.
        assertEquals("rossio-servico", cache.getByLocation(38.71404, -9.13948, true).getValue());
        assertNull(cache.getByLocation(38.71845, -9.13942, true));
        assertNull(cache.getByLocation(38.71391, -9.13942, false));
    }

    @Test
    public void expiredEntryIsDropped() {
        cache.save("1113", "sintra", System.currentTimeMillis() / 1000 - 1);
        assertNull(cache.get("1113"));
        cache.save("1113", "sintra", inAnHour);
        assertEquals("sintra", cache.get("1113").getValue());
    }
}
