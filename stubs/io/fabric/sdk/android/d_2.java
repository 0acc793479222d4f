// Stand-in for Fabric (kit runner, not served).
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Stand-in for Fabric (kit runner, not served): a kit's context, whose files directory is the
 * kit's own folder (its path) under the application's files directory.
 */
class d_2 extends ContextWrapper {
    private final String path;

    d_2(Context base, String identifier, String path) {
        super(base);
        this.path = path;
    }

    @Override
    public File getFilesDir() {
        File dir = new File(super.getFilesDir(), path);
        dir.mkdirs();
        return dir;
    }
}
