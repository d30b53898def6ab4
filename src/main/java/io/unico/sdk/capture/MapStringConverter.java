package io.unico.sdk.capture;

import java.util.Map;

public interface MapStringConverter extends Transformer<Map<String, ? extends Object>, String> {
}
