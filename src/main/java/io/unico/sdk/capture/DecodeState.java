/*
 * Mutable scratch record shared by the steps that rebuild a string. Its public int and char fields
 * hold counters, positions and the current and previous characters, so helpers called through
 * reflection can read and update the same progress.
 */
package io.unico.sdk.capture;

public class DecodeState {
    public int counter;
    public char currentChar;
    public int position;
    public char previousChar;
    public int index;
    public int integer;
    public int key;
    public int pos;
    public int shift;
    public int length;
    public int seed;
    public int count;
    public int offset;
    public char current;
    public char previous;
    public char nextChar;

    public static char[] prepare(long key, char[] chars, int count) {
        throw new UnsupportedOperationException("hidden-string cipher");
    }
}
