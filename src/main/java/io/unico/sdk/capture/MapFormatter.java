/*
 * Declares one method that renders a map of any keys and values as a String.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface MapFormatter {

    String format(Map<Object, ? extends Object> map);
}
