/*
 * Reorders characters by key bits into four head slots and a tail; position and offset hold the
 * cursor state that decodeString passes to its reflective calls.
 */
package io.unico.sdk.capture;

public class ShuffleDecoder {
    public int position;
    public int offset;

    public static char[] unshuffle(long mask, char[] chars, int bit) {
        char[] result = new char[chars.length];
        int head = 0;
        int tail = 4;
        for (int i = 0; i < chars.length; i++) {
            // For example, with six characters, those whose key bit equals bit take slots 0-3
            // while room remains; the rest fill slots 4-5 and then overflow back to the head.
            if (((mask >>> i) & 1) == ((long) bit) && head < 4) {
                result[head] = chars[i];
                head++;
            } else if (tail < chars.length) {
                result[tail] = chars[i];
                tail++;
            } else {
                result[head] = chars[i];
                head++;
            }
        }
        return result;
    }
}
