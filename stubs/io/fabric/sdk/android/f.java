// Stand-in for Fabric (kit runner, not served).
package io.fabric.sdk.android;

/**
 * Stand-in for Fabric (kit runner, not served): told how a kit's initialization ended.
 */
interface f<Result> {
    void success(Result result);

    void failure(Exception exception);
}
