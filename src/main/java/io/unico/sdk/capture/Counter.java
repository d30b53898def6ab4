/*
 * Holds one mutable public int count, with no methods or bounds checks.
 */
package io.unico.sdk.capture;

public class Counter {
    public int count;
}
