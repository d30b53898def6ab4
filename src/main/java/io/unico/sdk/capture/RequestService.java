/*
 * Declares a suspend-style send of three strings that resumes with an Outcome of ServiceResponse.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface RequestService {
    Object send(String str, String str2, String str3, Continuation<? super Outcome<ServiceResponse>> continuation);
}
