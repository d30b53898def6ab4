package io.unico.sdk.capture;

public interface KeyValueStore {
    Object get(String key);

    void put(String key, Object value);
}
