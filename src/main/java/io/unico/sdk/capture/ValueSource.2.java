package io.unico.sdk.capture;

public interface ValueSource {
    Double getValue();
}
