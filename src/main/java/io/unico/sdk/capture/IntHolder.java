package io.unico.sdk.capture;

public class IntHolder {
    public int value;
}
