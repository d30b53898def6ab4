/*
 * Callback contract with one method that takes and returns nothing.
 */
package io.unico.sdk.capture;

public interface IntentListener {
    void onIntent();
}
