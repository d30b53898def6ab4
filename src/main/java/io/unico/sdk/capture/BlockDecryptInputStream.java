/*
 * Decrypts a stream made of 8-byte blocks with BlowfishCipher.crypt, using subkeys from
 * KeySchedule, either block by block or chained to an IV when mode is 2. fill reads one whole
 * block plus a lookahead byte, and when that byte signals end of stream, the block's last byte
 * tells how many trailing padding bytes to hide. read, skip and available all go through fill,
 * which alone moves blockPos and blockLen. When interval differs from maxCounter, only the first
 * interval blocks of each cycle are decrypted and the rest pass through unchanged.
 */
package io.unico.sdk.capture;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decrypts the wrapped stream in blocks of 8 bytes.
 */
public class BlockDecryptInputStream extends FilterInputStream {
    /**
     * The subkey tables are built once in the constructor and reused for every block.
     */
    private KeySchedule cipher;
    private byte[] block;
    /**
     * Keeps the current ciphertext block so it can become the chain value after the block is
     * decrypted in place.
     */
    private byte[] savedBlock;
    /**
     * Holds the IV at first and later the previous ciphertext block, and is used only in mode 2.
     */
    private byte[] chain;
    private final int rounds;
    /**
     * The 1-based position within a cycle of maxCounter blocks.
     */
    private int counter = 1;
    /**
     * blockPos is the next byte to return and blockLen the count of valid bytes; both start at 8,
     * so the first fill loads a block.
     */
    private int blockPos;
    private int blockLen;
    private int[] keyParts;
    /**
     * InputStream.read never returns Integer.MAX_VALUE, because it returns 0 to 255 or -1, so the
     * sentinel cannot clash with data.
     */
    private int peekByte = Integer.MAX_VALUE; // Sentinel value: nothing read yet

    private int mode; // 2 chains blocks (CBC), anything else decrypts each block alone

    // Unless equal to maxCounter, only the first `interval` blocks of every `maxCounter` blocks are decrypted
    private final int interval;

    private final int maxCounter;

    private BlockDecryptInputStream(InputStream in, int[] kd,
                                    byte[] iv, int rounds, boolean reverse, int mode, int interval, int maxCounter) throws IOException {
        // The iv is read only in mode 2, where it needs at least 8 bytes, and reverse is passed on
        // to KeySchedule unchanged.
        super(new BufferedInputStream(in, 4096));
        // Clamps rounds to the range 3 to 16, so a request for 20 rounds uses 16 and a request for
        // 0 uses 3.
        this.rounds = Math.min(Math.max(rounds, 3), 16);
        block = new byte[8];
        chain = new byte[8];
        savedBlock = new byte[8];
        keyParts = new int[2];
        blockPos = 8;
        blockLen = 8;
        this.mode = mode;
        if (mode == 2) {
            System.arraycopy(iv, 0, chain, 0, 8);
        }
        cipher = new KeySchedule(kd, this.rounds, true, reverse);

        this.interval = interval;
        this.maxCounter = maxCounter;
    }

    public BlockDecryptInputStream(InputStream in, int[] kd,
                            byte[] iv, int rounds, boolean reverse, int mode) throws IOException {
        // Equal interval and maxCounter values make every block get decrypted.
        this(in, kd, iv, rounds, reverse, mode, 100, 100);
    }

    public int read() throws IOException {
        fill();
        if (blockPos >= blockLen) {
            return -1;
        }
        return (block[blockPos++] & 0xFF);
    }

    /**
     * Copies one byte at a time through fill. With offset 0, length 10 and 6 bytes left, it
     * returns 10 - (10 - 6) = 6. It returns -1 only when no byte was copied, and a length of 0
     * returns 0 without reading.
     */
    public int read(byte[] b, int offset, int length) throws IOException {
        int endOffset = offset + length;
        for (int i = offset; i < endOffset; i++) {
            fill();
            if (blockPos >= blockLen) {
                if (i == offset) {
                    return -1;
                }
                return length - (endOffset - i);
            }
            b[i] = block[blockPos++];
        }
        return length;
    }

    /**
     * Skipping reads and decrypts every byte, so block chaining and the cycle counter stay in
     * step.
     */
    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && read() != -1) {
            i += 1;
        }
        return i;
    }

    /**
     * Can block while it loads the next block, and it counts only the bytes left in the current
     * block.
     */
    public int available() throws IOException {
        fill();
        return blockLen - blockPos;
    }

    private void decodeBlock() {
        if (mode == 2) {
            // The ciphertext must be saved here because the block is overwritten in place below.
            System.arraycopy(block, 0, savedBlock, 0, block.length);
        }
        // The masks remove sign extension, so bytes of 0x80 and above do not spill into the high
        // bits.
        int j1 = (block[0] << 24) & 0xff000000 |
                 (block[1] << 16) & 0x00ff0000 |
                 (block[2] <<  8) & 0x0000ff00 |
                 (block[3] <<  0) & 0x000000ff;
        int j2 = (block[4] << 24) & 0xff000000 |
                 (block[5] << 16) & 0x00ff0000 |
                 (block[6] <<  8) & 0x0000ff00 |
                 (block[7] <<  0) & 0x000000ff;
        BlowfishCipher.crypt(j1, j2, false, rounds, cipher.firstSubkeys,
                                                    cipher.secondSubkeys,
                                                    keyParts);
        j1 = keyParts[0];
        j2 = keyParts[1];
        block[0] = (byte) (j1 >> 24);
        block[1] = (byte) (j1 >> 16);
        block[2] = (byte) (j1 >> 8);
        block[3] = (byte) j1;
        block[4] = (byte) (j2 >> 24);
        block[5] = (byte) (j2 >> 16);
        block[6] = (byte) (j2 >> 8);
        block[7] = (byte) j2;
        if (mode == 2) {
            // XOR with the previous ciphertext must come before chain is replaced with this
            // block's saved ciphertext.
            xorChain();
            System.arraycopy(savedBlock, 0, chain, 0, savedBlock.length);
        }
    }

    private void xorChain() {
        for (int i = 0; i < 8; i++) {
            block[i] ^= chain[i];
        }
    }

    /**
     * Loads a block only after all 8 bytes of the previous one have been read.
     */
    private int fill() throws IOException {
        if (peekByte == Integer.MAX_VALUE) {
            // The first call primes the lookahead byte that later reads rely on.
            peekByte = in.read();
        }
        if (blockPos == 8) {
            block[0] = (byte) peekByte;
            if (peekByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int i = 1;
            while (true) {
                // A single read may return fewer bytes than asked for, so the loop keeps reading
                // until 8 bytes arrive or the stream ends.
                int n = in.read(block, i, 8 - i);
                if (n <= 0) {
                    break;
                }
                i += n;
                if (i >= 8) {
                    break;
                }
            }
            if (i < 8) {
                throw new IllegalStateException("unexpected block size");
            }
            if (interval == maxCounter) {
                decodeBlock();
            } else {
                // With interval 2 and maxCounter 5, blocks 1 and 2 are decrypted, blocks 3 to 5
                // pass through, and the counter wraps so that block 6 is decrypted again.
                if (counter <= interval) {
                    decodeBlock();
                }
                advanceCounter();
            }
            // Reading one byte past the block is what shows whether this block is the final one.
            peekByte = in.read();
            blockPos = 0;
            if (peekByte < 0) {
                // the last byte of the final block holds the padding length
                blockLen = 8 - (block[7] & 0xFF);
            } else {
                blockLen = 8;
            }
        }
        return blockLen;
    }

    private void advanceCounter() {
        // Counts up to maxCounter and then wraps to 1.
        if (counter < maxCounter) {
            counter++;
        } else {
            counter = 1;
        }
    }

    public boolean markSupported() {
        // Mark and reset are refused because the chain value, cycle counter and lookahead byte
        // cannot be rewound.
        return false;
    }

}
