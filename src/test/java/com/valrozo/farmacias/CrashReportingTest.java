package com.valrozo.farmacias;

import static com.valrozo.farmacias.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.crash.reporting.CrashReportingKit;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.concurrency.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Crash reporting: the kit App starts through Fabric, and the order Fabric runs kits in. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    private static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    /** A kit that notes when Fabric runs it. */
    static class Plain extends Kit<Void> {
        @Override
        protected Void doInBackground() {
            ran.add(getIdentifier());
            return null;
        }

        @Override
        public String getIdentifier() {
            return getClass().getSimpleName();
        }

        @Override
        public String getVersion() {
            return "1";
        }
    }

    @c_2(String.class)
    static class Annotated extends Plain {
    }

    @c_2(Annotated.class)
    static class Dependent extends Plain {
    }

    private static void awaitKits(int count) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Fabric").size() < count; i++) Thread.sleep(50);
        assertEquals(count, ShadowLog.getLogsForTag("Fabric").size());
    }

    private static Throwable crashOnThread(String message) throws InterruptedException {
        RuntimeException crash = new IllegalStateException(message);
        Thread thread = new Thread(() -> {
            throw crash;
        }, "worker");
        thread.start();
        thread.join();
        return crash;
    }

    private static String report() throws Exception {
        File[] reports = new File(app().getFilesDir(), ".Fabric/com.valrozo.crashreporting").listFiles();
        assertEquals(1, reports.length);
        return new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appStartReportsUncaughtExceptions() throws Exception {
        awaitKits(1);
        crashOnThread("boom at start");
        String report = report();
        assertTrue(report.contains("Thread: worker"));
        assertTrue(report.contains("java.lang.IllegalStateException: boom at start"));
    }

    @Test
    public void reportedCrashReachesPreviousHandler() throws Exception {
        awaitKits(1);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(throwable));
        try {
            Fabric.with(app(), new CrashReportingKit());
            awaitKits(2);
            Throwable crash = crashOnThread("boom");
            assertEquals(List.of(crash), handed);
            assertTrue(report().contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void kitRunsAfterTheKitItDependsOn() throws Exception {
        ran.clear();
        Fabric.with(app(), new Dependent(), new Annotated());
        awaitKits(3);
        assertEquals(List.of("Annotated", "Dependent"), ran);
    }

    @Test
    public void kitWithDependenciesRunsAfterKitWithout() throws Exception {
        ran.clear();
        Fabric.with(app(), new Annotated(), new Plain());
        awaitKits(3);
        assertEquals(List.of("Plain", "Annotated"), ran);
    }
}
