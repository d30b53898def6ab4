/*
 * Builds AES lookup tables once, in the static initializer, and turns a 16-byte key into the round
 * keys used for decryption. createDecryptionKeys runs expandKey to get the forward schedule, then
 * hands those words to invertKeys, which reads them back round by round in reverse. The S-box,
 * inverse S-box, te tables and rcon are static and shared by all callers. The initializer must
 * fill sbox before the te loop reads it.
 */
package io.unico.sdk.capture;

// AES-128 key schedule producing decryption round keys.
public class Aes {
    /**
     * Indexed by a byte value 0..255; entries are signed bytes, so every reader masks with 0xff
     * before using one as an int or an index.
     */
    private static byte[] sbox = new byte[256];
    static final byte[] invSbox = new byte[256];
    /**
     * Keyed by an S-box output s = sbox[i], each entry holds the InvMixColumns multiples of i, so
     * te0..te3 of sbox[b] give the column transform of the raw byte b; te1..te3 hold the te0 word
     * rotated right by 8, 16 and 24 bits.
     */
    static final int[] te0 = new int[256];
    static final int[] te1 = new int[256];
    static final int[] te2 = new int[256];
    static final int[] te3 = new int[256];
    /**
     * Round constants kept in the top byte of a word; with only 10 entries, expandKey supports
     * rounds of at most 10.
     */
    private static int[] rcon = new int[10];

    /**
     * Fills (rounds + 1) * 4 big-endian words: the first four are the key itself, and each later
     * word XORs the word four back with the previous word, which at the start of each round first
     * goes through RotWord, SubWord and the next round constant. With rounds 10 that is 44 words
     * using rcon[0] through rcon[9]; a larger rounds would index past rcon.
     */
    private static int[] expandKey(byte[] keyBytes, int rounds) throws IllegalArgumentException {
        if (keyBytes.length != 16) {
            throw new IllegalArgumentException();
        }
        int[] expandedKey = new int[(rounds + 1) * 4];
        // countdown 0 marks the first word of a new round; it is reset to 4 there and drops by one
        // per word.
        int countdown = 0;
        int i = 0;
        int bytePos = 0;
        while (i < 4) {
            // The top byte needs no mask because its sign-extended bits shift out past bit 31.
            expandedKey[i] = keyBytes[bytePos] << 24 | (keyBytes[bytePos + 1] & 0xff) << 16
                    | (keyBytes[bytePos + 2] & 0xff) << 8 | keyBytes[bytePos + 3] & 0xff;
            i++;
            bytePos += 4;
        }
        int rconPtr = 0;
        int pos = 4;
        while (pos < expandedKey.length) {
            int temp = expandedKey[pos - 1];
            if (countdown == 0) {
                // Moves bytes 1..3 of temp into positions 0..2 and, on the next line, byte 0 into
                // the low position: a one-byte left rotation with every byte substituted.
                int rotated = sbox[temp >>> 16 & 0xff] << 24 | (sbox[temp >>> 8 & 0xff] & 0xff) << 16
                        | (sbox[temp & 0xff] & 0xff) << 8;
                temp = (sbox[temp >>> 24] & 0xff | rotated) ^ rcon[rconPtr];
                rconPtr++;
                countdown = 4;
            }
            expandedKey[pos] = temp ^ expandedKey[pos - 4];
            pos++;
            countdown--;
        }
        return expandedKey;
    }

    /**
     * Precondition: keyBytes holds exactly 16 bytes, otherwise IllegalArgumentException.
     */
    static int[] createDecryptionKeys(byte[] keyBytes, int rounds) throws IllegalArgumentException {
        return invertKeys(keyBytes, expandKey(keyBytes, rounds), rounds);
    }

    // Reverses the round key order and applies InvMixColumns to the inner rounds.
    private static int[] invertKeys(byte[] keyBytes, int[] encryptionKeys, int rounds) throws IllegalArgumentException {
        if (keyBytes.length != 16) {
            throw new IllegalArgumentException();
        }
        // Result groups run from the last encryption round down to the first: the first group
        // copies the last round key, the inner rounds get InvMixColumns, and the final group
        // copies the original key words unchanged.
        int startPos = 4;
        int[] expandedKey = new int[(rounds + 1) * 4];
        int lastRound = rounds * 4;
        expandedKey[0] = encryptionKeys[lastRound];
        expandedKey[1] = encryptionKeys[lastRound + 1];
        expandedKey[2] = encryptionKeys[lastRound + 2];
        expandedKey[3] = encryptionKeys[lastRound + 3];
        // keyPos reads four words forward, then steps back 8, a net move of one round backward per
        // iteration; with rounds 10 it starts at 36 and reaches 0 after nine iterations, so the
        // final copy takes words 0..3.
        int keyPos = lastRound - 4;
        for (int round = 1; round < rounds; round++) {
            int word = encryptionKeys[keyPos++];
            // Looking up te by the S-box output of each key byte yields that byte's InvMixColumns
            // contribution, because the te tables are keyed by S-box output.
            expandedKey[startPos++] = te0[sbox[word >>> 24] & 0xff] ^ te1[sbox[word >>> 16 & 0xff] & 0xff]
                    ^ te2[sbox[word >>> 8 & 0xff] & 0xff] ^ te3[sbox[word & 0xff] & 0xff];
            word = encryptionKeys[keyPos++];
            expandedKey[startPos++] = te0[sbox[word >>> 24] & 0xff] ^ te1[sbox[word >>> 16 & 0xff] & 0xff]
                    ^ te2[sbox[word >>> 8 & 0xff] & 0xff] ^ te3[sbox[word & 0xff] & 0xff];
            word = encryptionKeys[keyPos++];
            expandedKey[startPos++] = te0[sbox[word >>> 24] & 0xff] ^ te1[sbox[word >>> 16 & 0xff] & 0xff]
                    ^ te2[sbox[word >>> 8 & 0xff] & 0xff] ^ te3[sbox[word & 0xff] & 0xff];
            word = encryptionKeys[keyPos++];
            expandedKey[startPos++] = te0[sbox[word >>> 24] & 0xff] ^ te1[sbox[word >>> 16 & 0xff] & 0xff]
                    ^ te2[sbox[word >>> 8 & 0xff] & 0xff] ^ te3[sbox[word & 0xff] & 0xff];
            keyPos -= 8;
        }
        expandedKey[startPos] = encryptionKeys[keyPos];
        expandedKey[startPos + 1] = encryptionKeys[keyPos + 1];
        expandedKey[startPos + 2] = encryptionKeys[keyPos + 2];
        expandedKey[startPos + 3] = encryptionKeys[keyPos + 3];
        return expandedKey;
    }

    public static byte[][] splitWord(int word) {
        byte[][] parts = new byte[4][];
        for (int i = 0; i < 4; i++) {
            int shifted = word >>> i * 8;
            parts[i] = new byte[]{};
        }
        return parts;
    }

    // Walks GF(2^8) with p multiplied by 3 and q divided by 3 to fill the S-box.
    private static void initSbox() {
        // p and q stay multiplicative inverses of each other; since 3 generates all nonzero field
        // elements, p visits each of the 255 nonzero values once before returning to 1, which ends
        // the loop.
        byte p = 1;
        byte q = 1;
        int index;
        do {
            // Multiplies by 3 as p<<1 ^ p, reducing with 27 when the top bit of p was set.
            p = (byte) (((p & 0x80) != 0 ? 27 : 0) ^ (p << 1 ^ p));
            // These shifts multiply q by the inverse of 3; the conditional XOR with 9 completes
            // that step.
            byte t1 = (byte) (q ^ q << 1);
            byte t2 = (byte) (t1 ^ t1 << 2);
            byte t3 = (byte) (t2 ^ t2 << 4);
            q = (byte) (t3 ^ ((t3 & 0x80) != 0 ? 9 : 0));
            index = p & 0xff;
            // Affine step: q XORed with its rotations by 1 to 4 bits and with 0x63.
            sbox[index] = (byte) (q ^ 0x63 ^ rotateByte(q, 1) ^ rotateByte(q, 2)
                    ^ rotateByte(q, 3) ^ rotateByte(q, 4));
        } while (index != 1);
        // Zero has no inverse, so the loop never writes index 0 and that entry is set here.
        sbox[0] = 99;
    }

    private static void initRcon(int polynomial) {
        // rcon[0] is 1 << 24; each later value doubles and is reduced by the polynomial once it
        // reaches 256. With 283, entries 1..7 are 2 through 128, entry 8 is 256 ^ 283 = 27 and
        // entry 9 is 54.
        rcon[0] = 16777216;
        int value = 1;
        for (int i = 1; i < 10; i++) {
            value <<= 1;
            if (value >= 256) {
                value ^= polynomial;
            }
            rcon[i] = value << 24;
        }
    }

    /**
     * 8-bit left rotation computed in an int: bits above bit 7 can remain and the caller's byte
     * cast drops them, e.g. 0x80 rotated by 1 gives 0x101, which becomes 0x01.
     */
    private static int rotateByte(byte input, int shift) {
        int value = input & 0xff;
        return value >> 8 - shift | value << shift;
    }

    static {
        initSbox();
        // For each byte i, records the inverse S-box entry, then builds 2i, 4i and 8i in the
        // field, reducing by 0x11b on overflow, so the word packs 14i, 9i, 13i and 11i from high
        // byte to low.
        for (int i = 0; i < 256; i++) {
            int s = sbox[i] & 0xff;
            invSbox[s] = (byte) i;
            int t2 = i << 1;
            if (t2 >= 256) {
                t2 ^= 0x11b;
            }
            int t4 = t2 << 1;
            if (t4 >= 256) {
                t4 ^= 0x11b;
            }
            int t8 = t4 << 1;
            if (t8 >= 256) {
                t8 ^= 0x11b;
            }
            int t9 = t8 ^ i;
            int word = (t2 ^ (t4 ^ t8)) << 24 | t9 << 16 | (t9 ^ t4) << 8 | t9 ^ t2;
            te0[s] = word;
            te1[s] = word >>> 8 | word << 24;
            te2[s] = word >>> 16 | word << 16;
            te3[s] = word << 8 | word >>> 24;
        }
        // Runs after the loop; expandKey reads rcon, but the te loop does not.
        initRcon(283);
    }
}
