// Stand-in for Fabric (kit runner, not served).
package io.fabric.sdk.android.services.concurrency;

/**
 * Stand-in for Fabric (kit runner, not served): a task another task depends on.
 */
public interface j {
}
