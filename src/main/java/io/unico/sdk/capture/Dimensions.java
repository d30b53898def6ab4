/*
 * Plain holder of five public int size fields, with no methods.
 */
package io.unico.sdk.capture;

public class Dimensions {
    public int width;
    public int height;
    public int depthValue;
    public int heightValue;
    public int widthValue;
}
