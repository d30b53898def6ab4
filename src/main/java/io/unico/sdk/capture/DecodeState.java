package io.unico.sdk.capture;

public class DecodeState {
    public int counter;
    public char currentChar;
    public int position;
    public char previousChar;
}
