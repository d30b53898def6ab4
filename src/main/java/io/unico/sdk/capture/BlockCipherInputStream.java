package io.unico.sdk.capture;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filtered input stream for decrypting with a XTEA block cipher.
 */
public class BlockCipherInputStream extends FilterInputStream {

    private static final short DELTA = 
            (short) (((Math.sqrt(5d) - 1d) * Math.pow(2d, 15d)));

    private int rounds;

    private int keyA;
    private int keyB;

    private int mixA;
    private int mixB;

    private int mode;

    private int nextByte = Integer.MAX_VALUE;

    private final int cycleStart;
    private final int cycleLength;
    private int blockCounter = 1;

    private byte[] block = new byte[8];
    private byte[] chain = new byte[8];
    private byte[] chainSaved = new byte[8];
    private int blockPosition = 8;
    private int blockLength = 8;

    /**
     * Creates the stream and sets up the block cipher for decryption.
     *
     * @param in          the underlying stream to read input from
     * @param key         the key to use in the cipher
     * @param keyFactor   the factor mixed into the key schedule ({@code 0} derives it from the key)
     * @param iv          the initialization vector used in mode 3 (8 bytes)
     * @param rounds      the number of rounds, clamped to 5..16
     * @param mode        the block mode
     * @param cycleStart  the number of blocks to decrypt before leaving a block
     *                    unencrypted
     * @param cycleLength the number of blocks in one cycle
     * @throws IOException on stream read error
     */
    private BlockCipherInputStream(
            final InputStream in, final int[] key, final int keyFactor,
            final byte[] iv, final int rounds, final int mode, final int cycleStart,
            final int cycleLength) throws IOException {

        super(new BufferedInputStream(in, 4096));
        this.rounds = Math.min(Math.max(rounds, 5), 16);
        this.mode = mode;
        if (mode == 3) {
            System.arraycopy(iv, 0, chain, 0, 8);
        }
        setKey((((long) key[0]) & 0xFFFFFFFFL) << 32 | (
                ((long) key[1]) & 0xFFFFFFFFL), keyFactor);
        this.cycleStart = cycleStart;
        this.cycleLength = cycleLength;
    }

    /**
     * Creates the stream and sets up the block cipher for decryption.
     *
     * @param in        the underlying stream to read input from
     * @param key       the key to use in the cipher
     * @param keyFactor the factor mixed into the key schedule ({@code 0} derives it from the key)
     * @param iv        the initialization vector used in mode 3 (8 bytes)
     * @param rounds    the number of rounds, clamped to 5..16
     * @param mode      the block mode
     * @throws IOException on stream read error
     */
    public BlockCipherInputStream(final InputStream in, final int[] key, final int keyFactor,
                                  final byte[] iv, final int rounds, int mode)
            throws IOException {

        this(in, key, keyFactor, iv, rounds, mode, 100, 100);
    }

    /**
     * @inheritDoc
     */
    public int read() throws IOException {

        fillBlock();
        if (blockPosition >= blockLength) {
            return -1;
        }
        return block[blockPosition++] & 0x000000FF;
    }

    /**
     * @inheritDoc
     */
    public int read(final byte[] b, final int off, final int len)
            throws IOException {

        int i = off;
        int imax = off + len;

        while (i < imax) {
            fillBlock();
            if (blockPosition >= blockLength) {
                return i == off ? -1 : len - (imax - i);
            }
            b[i++] = block[blockPosition++];
        }
        return len;
    }

    /**
     * @inheritDoc
     */
    public long skip(final long n) throws IOException {

        long skipped = 0;
        while (skipped < n && read() != -1) {
            ++skipped;
        }
        return skipped;
    }

    /**
     * @inheritDoc
     */
    public boolean markSupported() {

        return false;
    }

    /**
     * @inheritDoc
     */
    public int available() throws IOException {

        fillBlock();
        return blockLength - blockPosition;
    }

    /**
     * Initializes the key schedule from the 64 bit key and the key factor.
     *
     * @param key       the 64 bit key
     * @param keyFactor the factor mixed into the key, or {@code 0}
     */
    private void setKey(final long key, final int keyFactor) {

        if (keyFactor == 0) {
            setKeyFromLong(key);
            return;
        }
        keyA = (int) (key);
        keyB = keyA * keyFactor;
        mixA = keyFactor ^ keyA;
        mixB = (int) (key >> 32);
    }

    /**
     * Sets the key schedule from a long.
     *
     * @param key   the key
     */
    private void setKeyFromLong(long key) {

        keyA = (int) (key);
        long k = key >> 3;
        keyB = (int) (DELTA * k >> 32);
        mixA = (int) (key >> 32);
        mixB = (int) (DELTA + k);
    }

    /**
     * Decrypts the block. In mode 3 the result is chained with the previous
     * encrypted block.
     */
    private void decryptBlock() {

        if (mode == 3) {
            System.arraycopy(block, 0, chainSaved, 0, block.length);
        }
        int z = (block[0] << 24 & 0xFF000000) + (block[1] << 16 & 0x00FF0000)
                + (block[2] << 8 & 0x0000FF00) + (block[3] & 0x000000FF);
        int y = (block[4] << 24 & 0xFF000000) + (block[5] << 16 & 0x00FF0000)
                + (block[6] << 8 & 0x0000FF00) + (block[7] & 0x000000FF);
        for (int i = 0; i < rounds; i++) {
            y -= (rounds - i) * DELTA + z ^ (z << 4) + mixA ^ (z >>> 5) + mixB;
            z -= (y << 4) + keyA ^ DELTA * (rounds - i) + y ^ (y >>> 5) + keyB;
        }
        block[0] = (byte) (z >> 24); block[1] = (byte) (z >> 16); block[2] = (byte) (z >> 8); block[3] = (byte) (z >> 0);
        block[4] = (byte) (y >> 24); block[5] = (byte) (y >> 16); block[6] = (byte) (y >> 8); block[7] = (byte) (y >> 0);

        if (mode == 3) {
            xorBlock();
            System.arraycopy(chainSaved, 0, chain, 0, chainSaved.length);
        }
    }

    private void xorBlock() {
        for(int i = 0; i < 8; ++i) {
            block[i] = (byte)(block[i] ^ chain[i]);
        }
    }

    /**
     * Fill the block for reading
     *
     * @return the number of bytes that should be here
     * @throws IOException on stream read error
     */
    private int fillBlock() throws IOException {

        if (nextByte == Integer.MAX_VALUE) {
            // This is the first read of the stream
            nextByte = in.read();
        }
        if (blockPosition == 8) {
            block[0] = (byte) nextByte;

            if (nextByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }
            int i = 1;
            for (int n; i < 8; i += n) {
                n = in.read(block, i, 8 - i);
                if (n <= 0) {
                    break;
                }
            }
            if (i < 8) {
                throw new IllegalStateException("unexpected block size");
            }
            // Decrypt every block when no cycles are used
            if (cycleStart == cycleLength) {
                decryptBlock();
            } else {
                if (blockCounter <= cycleStart) {
                    decryptBlock();
                }
                advanceCounter();
            }

            nextByte = in.read();
            blockPosition = 0;
            blockLength =
                nextByte < 0 ? 8 - ((int) (block[7]) & 0x000000FF) : 8;
        }
        return blockLength;
    }

    private void advanceCounter() {

        if (blockCounter < cycleLength) {
            ++blockCounter;
        } else {
            blockCounter = 1;
        }
    }

}
