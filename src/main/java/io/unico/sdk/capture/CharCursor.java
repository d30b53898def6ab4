package io.unico.sdk.capture;

public class CharCursor {
    public char current;
    public int index;
}
