package io.unico.sdk.capture;

public interface EmptyCheck {
    boolean isEmpty();
}
