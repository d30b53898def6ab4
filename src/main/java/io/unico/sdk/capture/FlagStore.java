/*
 * Reads a boxed Boolean and writes a StoredFlag, returning a primitive boolean.
 */
package io.unico.sdk.capture;

public interface FlagStore {
    Boolean read();

    boolean write(StoredFlag flag);
}
