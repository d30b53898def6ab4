/*
 * Receives either a TokenResult or a plain message String.
 */
package io.unico.sdk.capture;

public interface TokenCallback {
    void onToken(TokenResult result);

    void onMessage(String message);
}
