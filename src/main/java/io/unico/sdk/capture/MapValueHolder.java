/*
 * Specializes ValueHolder to hold a map from string keys to values.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface MapValueHolder extends ValueHolder<Map<String, ? extends Object>> {
}
