/*
 * Declares a Kotlin suspend-style call that takes a string map, a payload and a string, and
 * resumes with a RequestReply.
 */
package io.unico.sdk.capture;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface RemoteCallService {
    Object execute(Map<String, String> map, RequestPayload payload, String str, Continuation<? super RequestReply> continuation);
}
