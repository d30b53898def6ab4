/*
 * Two suspend calls: one resumes with a session id String, the other with SessionInfo.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SessionRepository {
    Object fetchSessionId(Continuation<? super String> continuation);

    Object fetchSession(Continuation<? super SessionInfo> continuation);
}
