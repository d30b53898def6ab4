/*
 * Converts a SourceModel into a TargetModel through a single method.
 */
package io.unico.sdk.capture;

public interface ModelConverter {
    TargetModel convert(SourceModel source);
}
