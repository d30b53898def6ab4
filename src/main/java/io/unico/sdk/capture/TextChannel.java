/*
 * Declares writing a string to one object and reading a string from it.
 */
package io.unico.sdk.capture;

public interface TextChannel {
    void write(String text);

    String read();
}
