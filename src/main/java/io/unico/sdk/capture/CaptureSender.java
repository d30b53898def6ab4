/*
 * Two suspend send overloads: RequestParams resumes with an Outcome of Boolean, and a plain
 * message resumes with Unit.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CaptureSender {
    Object send(RequestParams request, Continuation<? super Outcome<Boolean>> continuation);

    Object send(String message, Continuation<? super Unit> continuation);
}
