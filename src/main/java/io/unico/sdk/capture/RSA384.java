/*
 * Contract with two string-returning lookups: by id, and by payload with device input.
 */
package io.unico.sdk.capture;

public interface RSA384 {
    String search(String id);
    String query(byte[] payload, SdkInjectionInput device);
}
