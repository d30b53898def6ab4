/*
 * Exposes named settings as a string map, a key lookup and a split context.
 */
package io.unico.sdk.capture;

import java.util.Map;

public interface SettingsProvider {

    Map<String, String> getValues();

    String getName();

    String resolve(ConfigKey key);

    SplitContext splitContext();
}
