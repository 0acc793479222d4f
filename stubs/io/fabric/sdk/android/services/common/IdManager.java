// Stand-in for Fabric (kit runner, not served).
package io.fabric.sdk.android.services.common;

/**
 * Stand-in for Fabric (kit runner, not served): the id manager every kit of one Fabric run shares.
 */
public class IdManager {
}
