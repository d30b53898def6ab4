/*
 * Single operation that takes a selfie request and returns an untyped result.
 */
package io.unico.sdk.capture;

public interface Processor {
    Object process(AcessoBioSelfie request);
}
