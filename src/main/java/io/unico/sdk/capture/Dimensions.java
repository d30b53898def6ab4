package io.unico.sdk.capture;

public class Dimensions {
    public int width;
    public int height;
}
