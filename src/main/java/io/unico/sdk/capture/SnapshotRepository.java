/*
 * Refreshes asynchronously, completing with a RefreshResult, and returns the current Snapshot
 * synchronously.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SnapshotRepository {
    Object refresh(Continuation<? super RefreshResult> continuation);

    Snapshot getSnapshot();
}
