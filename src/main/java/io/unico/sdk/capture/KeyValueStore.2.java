package io.unico.sdk.capture;

public interface KeyValueStore {
    void put(String key, String value);

    String get(String key);
}
