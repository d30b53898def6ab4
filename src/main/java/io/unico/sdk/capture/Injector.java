package io.unico.sdk.capture;

public interface Injector {
    void inject();
}
