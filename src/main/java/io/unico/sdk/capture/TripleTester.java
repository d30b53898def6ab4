/*
 * Tests a string, a ChildVisibility and a RangeStart together and returns a boolean.
 */
package io.unico.sdk.capture;

public interface TripleTester {
    boolean test(String first, ChildVisibility candidate, RangeStart last);
}
