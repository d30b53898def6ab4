/*
 * Turns a ContentItem into a String through one format method.
 */
package io.unico.sdk.capture;

public interface TextFormatter {
    String format(ContentItem item);
}
