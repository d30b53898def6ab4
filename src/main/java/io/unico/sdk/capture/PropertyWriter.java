/*
 * Declares write and overwrite, each storing a value under a string and an int.
 */
package io.unico.sdk.capture;

public interface PropertyWriter {
    void write(String str, int i, Object obj);

    void overwrite(String str, int i, Object obj);
}
