package io.unico.sdk.capture;

import java.util.Map;

public interface MapStringConverter extends Converter<Map<String, ? extends Object>, String> {
}
