/*
 * Mutable holder of public counters, positions and delimiter characters, with no behaviour of its
 * own.
 */
package io.unico.sdk.capture;

public class ParseState {

    public int count;
    public int position;
    public char startChar;
    public char endChar;
    public int offset;
    public int index;
    public int length;
}
