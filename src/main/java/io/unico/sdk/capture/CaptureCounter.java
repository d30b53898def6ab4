/*
 * Holds one public mutable int count, which starts at zero by Java default.
 */
package io.unico.sdk.capture;

public class CaptureCounter {

    public int count;
}
