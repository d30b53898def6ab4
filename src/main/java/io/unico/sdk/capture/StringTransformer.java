/*
 * Turns one string, or a url and path pair, into one result string.
 */
package io.unico.sdk.capture;

public interface StringTransformer {
    String transform(String input);

    String transform(String url, String path);
}
