/*
 * Abstract base for a kit that the framework sets up and starts. The package-level a(...) stores
 * the framework, the context, the callback and the IdManager, and must run before u(), which hands
 * fabric.c() to initializationTask.a. Subclasses supply doInBackground, an identifier and a
 * version, and may override the two empty hooks. Kits sort by the concurrency c_2 annotation: a
 * kit whose annotation lists another kit's class is ordered after it.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
    Fabric fabric;
    Context context;
    f<Result> initializationCallback;
    /**
     * The task is built with this kit at construction time.
     */
    g<Result> initializationTask = new g<Result>(this);
    IdManager idManager;
    /**
     * Holds the subclass's concurrency c_2 annotation, or null when the subclass is not annotated.
     */
    final io.fabric.sdk.android.services.concurrency.c_2 j = getClass().getAnnotation(io.fabric.sdk.android.services.concurrency.c_2.class);

    protected abstract Result doInBackground();

    public abstract String getIdentifier();

    public abstract String getVersion();

    /**
     * Empty by default; subclasses override it.
     */
    protected void a(Result result) {
    }

    protected void b(Result result) {
    }

    protected boolean v() {
        return true;
    }

    void a(Context context, Fabric fabric, f<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        // The stored context is a d_2 built from the given context, the identifier and getPath(),
        // not the raw context passed in.
        this.context = new d_2(context, getIdentifier(), getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    boolean b(Kit kit) {
        // True only when this class is annotated and one of its value() classes is the other kit's
        // class or a supertype of it.
        if (t()) {
            for (Class<?> cls : this.j.value()) {
                if (cls.isAssignableFrom(kit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    protected Collection<io.fabric.sdk.android.services.concurrency.j> getDependencies() {
        return this.initializationTask.c();
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    public String getPath() {
        // With identifier "x" and "/" as separator this is ".Fabric/x".
        return ".Fabric" + File.separator + getIdentifier();
    }

    boolean t() {
        return this.j != null;
    }

    final void u() {
        // Reads fabric, so calling it before a(...) throws NullPointerException.
        this.initializationTask.a(this.fabric.c(), (Void) null);
    }

    // Kits that depend on another kit sort after it; annotated kits sort after unannotated ones.
    @Override
    public int compareTo(Kit another) {
        if (b(another)) {
            return 1;
        }
        if (another.b(this)) {
            return -1;
        }
        if (t() && !another.t()) {
            return 1;
        }
        // Gives 0 when both are annotated and neither depends on the other, or when neither is
        // annotated; the -1 below is reached only when this kit is unannotated and the other is
        // annotated.
        if (t() || !another.t()) {
            return 0;
        }
        return -1;
    }
}
