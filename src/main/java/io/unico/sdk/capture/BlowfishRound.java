/*
 * Blowfish-style helpers: transform mixes a 32-bit word through the four S-boxes of
 * BlowfishSBoxes.instance, and reverse flips an array in place.
 */
package io.unico.sdk.capture;

public class BlowfishRound {
    public int index;
    public int left;
    public int right;

    public static void reverse(int[] values) {
        for (int i = 0; i < values.length / 2; i++) {
            int swap = values[i];
            values[i] = values[values.length - i - 1];
            values[values.length - i - 1] = swap;
        }
    }

    // Blowfish round function over the four S-boxes.
    public static int transform(int value) {
        BlowfishSBoxes sBoxes = BlowfishSBoxes.instance;
        // Each byte, high to low, indexes boxes 0 to 3; int addition wraps modulo 2^32.
        return ((sBoxes.boxes[0][(value >>> 24) & 255] + sBoxes.boxes[1][(value >>> 16) & 255]) ^ sBoxes.boxes[2][(value >>> 8) & 255]) + sBoxes.boxes[3][value & 255];
    }
}
