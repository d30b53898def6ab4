/*
 * Supplies one String on demand through getText.
 */
package io.unico.sdk.capture;

public interface TextProvider {
    String getText();
}
