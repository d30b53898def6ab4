/*
 * Single-method supplier of a label String.
 */
package io.unico.sdk.capture;

public interface LabelSource {
    String getLabel();
}
