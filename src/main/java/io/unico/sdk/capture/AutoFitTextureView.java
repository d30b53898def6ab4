/*
 * Empty interface with no members, so implementers owe no methods.
 */
package io.unico.sdk.capture;

public interface AutoFitTextureView {}
