package app.crash.reporting;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import io.fabric.sdk.android.Kit;

/**
 * Crash-reporting kit. Once Fabric runs it, every uncaught exception is written as a report file
 * into the kit's own files dir and then handed on to the handler that was installed before.
 */
public class CrashReportingKit extends Kit<Void> {
    @Override
    protected Void doInBackground() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeReport(thread, throwable);
                if (previous != null) previous.uncaughtException(thread, throwable);
            }
        });
        return null;
    }

    private void writeReport(Thread thread, Throwable throwable) {
        File report = new File(getContext().getFilesDir(), "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter writer = new PrintWriter(report, "UTF-8")) {
            writer.println("Thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getIdentifier() {
        return "com.valrozo.crashreporting";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
