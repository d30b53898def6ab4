/*
 * Asynchronous fetch by path, options and reflective Type, in Kotlin suspend-function form with a
 * Continuation.
 */
package io.unico.sdk.capture;

import java.lang.reflect.Type;

import kotlin.coroutines.Continuation;

public interface RemoteFetcher {
    Object fetch(String path, RequestOptions options, Type type, Continuation<Object> continuation);
}
