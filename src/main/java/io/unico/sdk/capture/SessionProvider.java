/*
 * Exposes a session id and config, clears session state, and resolves requests into pairs of
 * strings.
 */
package io.unico.sdk.capture;

import kotlin.Pair;

public interface SessionProvider {
    String getId();

    void clear();

    SessionConfig getConfig();

    Pair<String, String> resolve(SessionRequest request);
}
