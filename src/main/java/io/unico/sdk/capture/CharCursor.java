/*
 * Mutable holder of one character and five integer cursor fields, with no behaviour.
 */
package io.unico.sdk.capture;

public class CharCursor {
    public char current;
    public int index;
    public int length;
    public int position;
    public int shift;
    public int value;
}
