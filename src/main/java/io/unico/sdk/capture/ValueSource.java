package io.unico.sdk.capture;

/**
 * Supplies a typed value through get and a separate boxed Double through getValue.
 */
public interface ValueSource<R> {
    R get();

    Double getValue();
}
