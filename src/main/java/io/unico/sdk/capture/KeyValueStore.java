package io.unico.sdk.capture;

public interface KeyValueStore {
    String get(String key);

    void put(String key, String value);
}
