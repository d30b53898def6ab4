/*
 * Fluent request builder: the configuring calls return a RequestBuilder for chaining, while
 * execute, get and post deliver a result through a Continuation in Kotlin suspend-function form,
 * typed either by Class or by reflective Type. The default methods give alternate names to the
 * abstract calls and add no behaviour of their own.
 */
package io.unico.sdk.capture;

import java.lang.reflect.Type;
import java.util.Map;

import kotlin.coroutines.Continuation;

public interface RequestBuilder {
    RequestBuilder add(Object value);

    RequestBuilder add(String value);

    RequestBuilder body(Object body);

    <T> Object execute(Class<T> type, Continuation<? super T> continuation);

    RequestBuilder header(String value);

    <T> Object get(Class<T> type, Continuation<? super T> continuation);

    Object get(Type type, Continuation<Object> continuation);

    <T> Object post(Class<T> type, Continuation<? super T> continuation);

    Object post(Type type, Continuation<Object> continuation);

    RequestBuilder set(Object body);

    RequestBuilder set(Map<String, String> body);

    RequestBuilder set(String value);

    // The token request's call forms, on the builder's own calls.
    default RequestBuilder baseUrl(String url) {
        // The String argument selects set(String); headers below passes a Map and so selects
        // set(Map), which means both share one overloaded name.
        return set(url);
    }

    default RequestBuilder path(String path) {
        return add(path);
    }

    default RequestBuilder headers(Map<String, String> headers) {
        return set(headers);
    }

    default RequestBuilder legacyBody(Object body) {
        return body(body);
    }

    default <T> Object executeLegacy(Class<T> type, Continuation<? super T> continuation) {
        return execute(type, continuation);
    }
}
