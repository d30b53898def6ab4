/*
 * Returns the current CaptureConfig synchronously and fetches a RemoteConfig as a suspend call.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface ConfigRepository {
    CaptureConfig currentConfig();

    Object fetchRemoteConfig(Continuation<? super RemoteConfig> continuation);
}
