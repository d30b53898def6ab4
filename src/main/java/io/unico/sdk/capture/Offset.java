/*
 * Mutable pair of public int fields that hold an x offset and a y offset.
 */
package io.unico.sdk.capture;

public class Offset {
    public int offsetX;
    public int offsetY;
}
