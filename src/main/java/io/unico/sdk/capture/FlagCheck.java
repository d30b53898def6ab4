package io.unico.sdk.capture;

public interface FlagCheck {
    boolean check();
}
