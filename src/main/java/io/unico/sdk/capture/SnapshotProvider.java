/*
 * Exposes the current Snapshot through a single no-argument getter.
 */
package io.unico.sdk.capture;

public interface SnapshotProvider {
    Snapshot getSnapshot();
}
