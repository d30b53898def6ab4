/*
 * Single-method callback that receives one string value and returns nothing.
 */
package io.unico.sdk.capture;

public interface StringListener {

    void invoke(String value);
}
