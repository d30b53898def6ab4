/*
 * Generic no-argument supplier that returns a value of type R.
 */
package io.unico.sdk.capture;

public interface ValueSupplier<R> {
    R get();
}
