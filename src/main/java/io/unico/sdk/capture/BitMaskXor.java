/*
 * XORs in place each byte of data whose index bit is set in mask; a long shift uses only the low
 * six bits of i, so index 64 reuses bit 0.
 */
package io.unico.sdk.capture;

public class BitMaskXor {
    public static void applyMask(byte[] data, byte key, long mask) {
        for (int i = 0; i < data.length; i++) {
            long bit = 1L << i;
            if ((mask & bit) != 0) {
                data[i] ^= key;
            }
        }
    }
}
