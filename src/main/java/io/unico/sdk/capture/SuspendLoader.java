/*
 * Declares a suspend-style load with no arguments that resumes with LoadedData.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendLoader {
    Object load(Continuation<? super LoadedData> continuation);
}
