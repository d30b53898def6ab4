/*
 * Predicate over a string key and a map whose values may be any object.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface MapChecker {
    boolean check(String key, Map<Object, ? extends Object> values);
}
