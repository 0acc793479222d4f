/*
 * Exercises the SDK's SQLite database through the DatabaseHelper singleton and its OrmLite DAOs.
 * Schema tests list tables from sqlite_master on a fresh install. They also edit the schema, stamp
 * user version 38 and reopen the database, so the helper upgrades to 39; they then check tables,
 * kept preferences and any error broadcasts. Entity tests fold several updates or snapshots into
 * one row, store it and read it back, checking which fields sum, which keep their extreme and
 * which keep the first or latest value.
 */
package com.zalrobex.weplansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.database.DatabaseHelper;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's database: a fresh install, an upgrade from the version before, and entities that fold
 * what they are given and read it back through OrmLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Application app;

    @Before
    public void setUp() {
        SdkTestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call goes through the singleton. Once the state reset drops it, the next call opens the
     * file again and runs any create or upgrade.
     */
    private SQLiteDatabase database() {
        return DatabaseHelper.Companion.getInstance(app).getWritableDatabase();
    }

    private List<String> tables() {
        List<String> names = new ArrayList<>();
        // android_metadata and sqlite_sequence are left out because Android and AUTOINCREMENT add
        // them, not the SDK's schema.
        try (Cursor cursor = database().rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT IN (?, ?)",
                new String[]{"table", "android_metadata", "sqlite_sequence"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /** Leaves the database as an install of version 38 lacking the given tables, then opens it again. */
    private void reopenAsVersion38(String... sql) {
        SQLiteDatabase db = database();
        for (String statement : sql) {
            db.execSQL(statement);
        }
        // The version is stamped and the state reset before reopening, so getWritableDatabase sees
        // 38 and runs the upgrade path.
        db.setVersion(38);
        SdkTestState.reset();
        database();
    }

    private List<Intent> errorBroadcasts() {
        List<Intent> errors = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts carrying the SDK's error action count.
            if (ErrorIntentFactory.ACTION.equals(intent.getAction())) {
                errors.add(intent);
            }
        }
        return errors;
    }

    @Test
    public void freshInstallCreatesEveryTable() {
        assertEquals(22, tables().size());
    }

    @Test
    public void upgradeFrom38CreatesTheMissingTableAndKeepsTheOthers() {
        // The preference is saved before the upgrade, so reading it afterwards shows the upgrade
        // left the existing data in place.
        PreferencesManagerProvider.INSTANCE.get(app).saveStringPreference("kept", "yes");
        reopenAsVersion38("DROP TABLE mobility_snapshot");

        assertEquals(39, database().getVersion());
        assertTrue(tables().contains("mobility_snapshot"));
        assertEquals("yes", PreferencesManagerProvider.INSTANCE.get(app).getString("kept", null));
        assertTrue(errorBroadcasts().isEmpty());
    }

    @Test
    public void migrationFailureIsBroadcastAndTheOtherTablesAreStillCreated() {
        // An index named ping takes the name the ping table needs, and SQLite shares names between
        // tables and indexes. Recreating that table fails with exactly one broadcast naming Ping,
        // while mobility_snapshot must still be recreated.
        reopenAsVersion38("DROP TABLE ping", "CREATE INDEX ping ON preference (`key`)", "DROP TABLE mobility_snapshot");

        List<Intent> errors = errorBroadcasts();
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getStringExtra(ErrorIntentFactory.EXTRA_MESSAGE).contains("Ping"));
        assertTrue(tables().contains("mobility_snapshot"));
    }

    private static String battery(int min, int max, long charging, int start, int end, String cell) throws Exception {
        return new JSONObject().put("minBattery", min).put("maxBattery", max).put("chargingTime", charging)
                .put("batteryStart", start).put("batteryEnd", end).put("cellCharging", cell).toString();
    }

    @Test
    public void batteryStatusFoldsUpdatesAndReadsThemBack() throws Exception {
        Dao<BatteryStatus, Integer> dao = DatabaseHelper.Companion.getInstance(app).getDao(BatteryStatus.class);
        String cell = CellData2.from(cellJson(CellType.LTE, null)).toJsonString();
        // The second argument, 5, is the line-plan id read back below.
        BatteryStatus row = new BatteryStatus().invoke(new WeplanDate(1700000000000L, "Europe/Lisbon"), 5, 60);
        row.update(BatteryInfo.Companion.parse(battery(40, 80, 1000L, 60, 50, cell)));
        dao.create(row);
        BatteryStatus stored = dao.queryForId(row.id());
        stored.update(BatteryInfo.Companion.parse(battery(30, 70, 500L, 45, 20, null)));
        dao.update(stored);

        // Worked fold of the updates (40,80,1000,60,50) and then (30,70,500,45,20): min 30, max
        // 80, charging time 1000 + 500 = 1500, start 60 kept from the first update, end 20 from
        // the latest. The null cell of the second update leaves the first cell in place.
        BatteryStatus read = dao.queryForId(row.id());
        assertEquals(5, read.relationLinePlanId());
        assertEquals(new WeplanDate(1700000000000L, "Europe/Lisbon"), read.weplanDate());
        assertEquals(30, read.minBattery());
        assertEquals(80, read.maxBattery());
        assertEquals(1500L, read.chargingTime());
        assertEquals(60, read.batteryStart());
        assertEquals(20, read.batteryEnd());
        assertEquals(cell, read.cellCharging().toJsonString());
    }

    private static String cellJson(CellType type, String location) throws Exception {
        // Identity and signal are put in as JSON strings, not objects, and putOpt omits location
        // entirely when it is null.
        return new JSONObject().put("type", type.getValue()).put("cellId", 123456L)
                .put("identity", new JSONObject().put("mcc", 268).put("mnc", 6).put("areaCode", 11).put("cellId", 123456L).toString())
                .put("signal", new JSONObject().put("dbm", -95).put("level", 3).toString())
                .putOpt("location", location).toString();
    }

    private static CellSnapshot cellSnapshot(CellType type, NetworkType network, long bytesIn, long duration, String location,
                                             int ipRangeId) throws Exception {
        JSONObject json = new JSONObject().put("cellData", cellJson(type, location))
                .put("networkType", network.getValue()).put("connectionType", ConnectionType.MOBILE.getValue())
                .put("bytesIn", bytesIn).put("bytesOut", 10L).put("durationInMillis", duration).put("timestamp", 1700000000000L)
                .put("timezone", "UTC").put("dataRoaming", DataRoaming.NotRoaming.getValue())
                .put("dataSimConnectionStatus", ConnectionStatus.Connected.toJsonString()).put("callStatus", CallStatus.Idle.getValue())
                .put("currentWifi", new JSONObject().put("providerIpRange", "range").put("providerRangeStart", "10.0.0.0")
                        .put("providerRangeEnd", "10.0.0.255").put("wifiSsid", "home").put("ipRangeId", ipRangeId));
        // The snapshot is built by parsing a one-element JSON array, which puts it through the
        // same parser the list form uses.
        return CellSnapshot.Companion.parseList(new JSONArray().put(json).toString()).get(0);
    }

    @Test
    public void cellDataAccumulatesSnapshotsAndReadsBackTheBetterLocatedCell() throws Exception {
        Dao<CellData, Integer> dao = DatabaseHelper.Companion.getInstance(app).getDao(CellData.class);
        String location = new Location2(38.72, -9.14, 30f, new WeplanDate(1700000000000L, "UTC")).toJsonString();
        CellData row = new CellData().invoke(7, cellSnapshot(CellType.WCDMA, NetworkType.NETWORK_TYPE_HSPA, 1000L, 30000L, null, 0),
                new WeplanDate(1700000060000L, "UTC"), 60);
        row.accumulate(cellSnapshot(CellType.LTE, NetworkType.NETWORK_TYPE_LTE, 500L, 15000L, location, 9));
        dao.create(row);

        // Bytes sum to 1000 + 500 = 1500 and duration to 30000 + 15000 = 45000. Network type, cell
        // data and Wi-Fi range 9 come from the second, located LTE snapshot. The timestamp is the
        // date passed to invoke, while the first timestamp is the snapshots' own 1700000000000.
        CellData read = dao.queryForId(row.getId());
        assertEquals(7, read.getIdRelationLinePlan());
        assertEquals(1500L, read.getBytesIn());
        assertEquals(45000L, read.getDurationInMillis());
        assertEquals(NetworkType.NETWORK_TYPE_LTE, read.getNetworkType());
        assertEquals(cellJson(CellType.LTE, location), read.getCellSnapshotData().toJsonString());
        assertEquals(9, read.getCurrentWifi().getIpRangeId());
        assertEquals(new WeplanDate(1700000060000L, "UTC"), read.getTimestamp());
        assertEquals(new WeplanDate(1700000000000L, "UTC"), read.getFirstTimestamp());
    }

    /** An app's use, counted on the cellular network. */
    private static final AppUsageEvent USE = new AppUsageEvent() {
        // All traffic is off Wi-Fi, so 4000 bytes in, 300 bytes out, 60000 ms and 2 launches are
        // the only non-zero counts.
        public int appUid() { return 10100; }
        public String appName() { return "Mapas"; }
        public String appPackage() { return "pt.mapas"; }
        public boolean hasUsageStats() { return true; }
        public long bytesInWifi() { return 0L; }
        public long bytesOutWifi() { return 0L; }
        public long bytesIn() { return 4000L; }
        public long bytesOut() { return 300L; }
        public long timeUsage() { return 60000L; }
        public int launches() { return 2; }
    };

    @Test
    public void appUsageCopiesTheUnknownCoverageBucket() throws Exception {
        AppUsage usage = new AppUsage();
        // The NR snapshot carries no traffic of its own, and the test requires USE's counts to
        // land in the unknown-coverage bucket. It also requires invoke(usage) to copy them into
        // the new row.
        usage.update(cellSnapshot(CellType.NR, NetworkType.NETWORK_TYPE_NR, 0L, 0L, null, 0), USE, 6);
        AppUsage copy = new AppUsage().invoke(usage);

        assertEquals(4000L, copy.bytesInUnknown());
        assertEquals(300L, copy.bytesOutUnknown());
        assertEquals(60000L, copy.timeUsageUnknown());
        assertEquals(2, copy.launchesUnknown());
    }
}
