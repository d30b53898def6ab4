/*
 * Decrypts a stream of 16-byte blocks on the fly with an AES-style table cipher whose column order
 * comes from caller-supplied permutations. Each read pulls bytes from a current decrypted block,
 * and fillBuffer loads the next block only once the current one is used up. One byte of lookahead
 * shows when a block is the last one, so its padding count can be trimmed. An optional block cycle
 * lets some blocks pass through without decryption.
 */
package io.unico.sdk.capture;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that decrypts the wrapped stream in 16-byte blocks; the last block carries
 * the number of padding bytes in its final byte.
 */
public class AesDecryptInputStream extends FilterInputStream
{
    private static final byte[] invSbox = Aes.invSbox;
    private static final int[] tableA = Aes.te0;
    private static final int[] tableB = Aes.te1;
    private static final int[] tableC = Aes.te2;
    private static final int[] tableD = Aes.te3;

    /**
     * Scratch state words for decryptBlock, overwritten for every block.
     */
    private final int[] state = new int[4];
    private final byte[] inBlock = new byte[16];
    private final byte[] outBlock = new byte[16];

    private final int rounds;
    private final int[] roundKeys;
    private final byte[][] sBoxes;

    /**
     * 1-based position of the current block within a cycle of cycleLength blocks;
     * advanceBlockIndex wraps it back to 1.
     */
    private int blockIndex = 1;
    private final int blockLimit;
    private final int cycleLength;
    /**
     * Lookahead byte; MAX_VALUE means nothing has been read yet, and -1 means the stream has
     * ended.
     */
    private int nextByte = Integer.MAX_VALUE;
    /**
     * Starts at 16 so the first read triggers loading a block.
     */
    private int outPos = 16;
    private int outLimit = 16;
    
    private AesDecryptInputStream(InputStream in, int rounds, byte[] key, byte[][] sBoxes, int blockLimit, int cycleLength)
    {
        // Buffered because fillBuffer reads the lookahead one byte at a time.
        super(new BufferedInputStream(in, 4096));
        this.rounds = rounds;
        this.roundKeys = Aes.createDecryptionKeys(key, rounds);
        this.sBoxes = invertSboxes(sBoxes);
        this.blockLimit = blockLimit;
        this.cycleLength = cycleLength;
    }

    public AesDecryptInputStream(InputStream in, int rounds, byte[] key, byte[][] sBoxes)
    {
        // Equal limit and cycle make every block decrypted.
        this(in, rounds, key, sBoxes, 100, 100);
    }

    @Override
    public int read() throws IOException
    {
        fillBuffer();
        
        if (outPos >= outLimit)
        {
            return -1;
        }
        
        return outBlock[outPos++] & 0xff;
    }

    @Override
    public int read(byte[] dst) throws IOException
    {
        return read(dst, 0, dst.length);
    }

    @Override
    public int read(byte[] dst, int offset, int length) throws IOException
    {
        int end = offset + length;

        for (int i = offset; i < end; ++i)
        {
            fillBuffer();
            
            if (outPos >= outLimit)
            {
                // Returns the count copied so far, i - offset, e.g. offset 2, length 10, stopping
                // at i 5 gives 10 - (12 - 5) = 3; -1 only when nothing was copied.
                return i == offset ? -1 : (length - (end - i));
            }
            
            dst[i] = outBlock[outPos++];
        }
        return length;
    }

    @Override
    public long skip(long n) throws IOException
    {
        // Skips byte by byte through read, so skipped blocks are still decrypted.
        long i = 0;
        while (i < n && read() != -1) {
            ++i;
        }
        return i;
    }

    @Override
    public int available() throws IOException
    {
        // Forces a block load, so this can block on the wrapped stream or throw when no block
        // remains.
        fillBuffer();
        return outLimit - outPos;
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    @Override
    public void close() throws IOException
    {
        super.close();
    }

    @Override
    public synchronized void mark(int readAheadLimit)
    {
    }

    @Override
    public synchronized void reset() throws IOException
    {
    }

    private static byte[][] invertSboxes(byte[][] sBoxes)
    {
        byte[][] invSboxes = new byte[sBoxes.length][];
        for (int table = 0; table < sBoxes.length; table++)
        {
            invSboxes[table] = new byte[sBoxes[table].length];
            for (int i = 0; i < sBoxes[table].length; i++)
            {
                // Stores the inverse permutation: if sBoxes[t][i] = j then invSboxes[t][j] = i;
                // each entry must be a valid index below the table length.
                invSboxes[table][sBoxes[table][i]] = (byte) i;
            }
        }
        return invSboxes;
    }
        
    private int fillBuffer() throws IOException
    {
        if (nextByte == Integer.MAX_VALUE)
            nextByte = in.read();

        if (outPos == 16)
        {
            // The lookahead byte already read becomes the first byte of the new block.
            inBlock[0] = (byte) nextByte;
            if (nextByte < 0) {
                // Thrown when a block is needed but the stream has ended, e.g. on empty input or
                // after a final block whose padding count is zero.
                throw new IllegalStateException( "unexpected block size"); }
                
            int offset = 1;
            int read;
            // A read of 0 or -1 stops the loop, leaving a short block that the next check rejects.
            while (offset < 16 && (read = in.read(inBlock, offset, 16 - offset)) > 0)
            {
                offset += read;
            }
            
            if (offset < 16) {
                throw new IllegalStateException( "unexpected block size" );
            }

            if (blockLimit == cycleLength)
            {
                // every block is decrypted
                decryptBlock(inBlock, 0, outBlock, 0);
            }
            else if (blockIndex <= blockLimit)
            {
                decryptBlock(inBlock, 0, outBlock, 0);
                advanceBlockIndex();
            }
            else
            {
                advanceBlockIndex();
                System.arraycopy(inBlock, 0, outBlock, 0, inBlock.length);
            }
            
            // Peeks one byte ahead to find out whether this block is the last one.
            nextByte = in.read();
            outPos = 0;
            
            // For the last block, the final byte is the padding count, e.g. 5 gives 11 usable
            // bytes.
            outLimit = nextByte < 0 ? 16 - (outBlock[15] & 0xff) : 16;
        }
        return outLimit;
    }

    private void decryptBlock(byte[] inBlock, int inIndex, byte[] outBlock, int outIndex)
    {
        int count = rounds;
        // The top byte needs no mask because shifting left by 24 discards the sign-extended bits.
        int state0 = (inBlock[inIndex++]) << 24;
        state0 |= (inBlock[inIndex++] & 0xff) << 16;
        state0 |= (inBlock[inIndex++] & 0xff) << 8;
        state0 |= (inBlock[inIndex++] & 0xff);
        state[0] = state0 ^ (roundKeys[0]);

        int state1 = (inBlock[inIndex++]) << 24;
        state1 |= (inBlock[inIndex++] & 0xff) << 16;
        state1 |= (inBlock[inIndex++] & 0xff) << 8;
        state1 |= (inBlock[inIndex++] & 0xff);
        state[1] = state1 ^ (roundKeys[1]);

        int state2 = (inBlock[inIndex++]) << 24;
        state2 |= (inBlock[inIndex++] & 0xff) << 16;
        state2 |= (inBlock[inIndex++] & 0xff) << 8;
        state2 |= (inBlock[inIndex++] & 0xff);
        state[2] = state2 ^ (roundKeys[2]);

        int state3 = (inBlock[inIndex++]) << 24;
        state3 |= (inBlock[inIndex++] & 0xff) << 16;
        state3 |= (inBlock[inIndex++] & 0xff) << 8;
        state3 |= (inBlock[inIndex++] & 0xff);
        state[3] = state3 ^ (roundKeys[3]);

        // Runs rounds - 1 table rounds of four key words each after the initial four, so roundKeys
        // must hold 4 * (rounds + 1) words.
        int r = 1, t = 4;
        while (r < count)
        {
            int n0 = rTable(0, 0, tableA);
            n0 ^= rTable(1, 0, tableB);
            n0 ^= rTable(2, 0, tableC);
            n0 ^= rTable(3, 0, tableD);
            n0 ^= roundKeys[t++];

            int n1 = rTable(0, 1, tableA);
            n1 ^= rTable(1, 1, tableB);
            n1 ^= rTable(2, 1, tableC);
            n1 ^= rTable(3, 1, tableD);
            n1 ^= roundKeys[t++];

            int n2 = rTable(0, 2, tableA);
            n2 ^= rTable(1, 2, tableB);
            n2 ^= rTable(2, 2, tableC);
            n2 ^= rTable(3, 2, tableD);
            n2 ^= roundKeys[t++];

            int n3 = rTable(0, 3, tableA);
            n3 ^= rTable(1, 3, tableB);
            n3 ^= rTable(2, 3, tableC);
            n3 ^= rTable(3, 3, tableD);
            n3 ^= roundKeys[t++];

            state[0] = n0;
            state[1] = n1;
            state[2] = n2;
            state[3] = n3;

            r += 1;
        }
        
        // The final round uses the inverse S-box alone and the last four key words.
        int n0 = roundKeys[t++];
        outBlock[outIndex++] = (byte) (invSbox[stateByte(0, 0)] ^ (n0 >>> 24));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(1, 0)] ^ (n0 >>> 16));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(2, 0)] ^ (n0 >>> 8));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(3, 0)] ^ n0);

        int n1 = roundKeys[t++];
        outBlock[outIndex++] = (byte) (invSbox[stateByte(0, 1)] ^ (n1 >>> 24));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(1, 1)] ^ (n1 >>> 16));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(2, 1)] ^ (n1 >>> 8));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(3, 1)] ^ n1);

        int n2 = roundKeys[t++];
        outBlock[outIndex++] = (byte) (invSbox[stateByte(0, 2)] ^ (n2 >>> 24));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(1, 2)] ^ (n2 >>> 16));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(2, 2)] ^ (n2 >>> 8));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(3, 2)] ^ n2);

        int n3 = roundKeys[t];
        outBlock[outIndex++] = (byte) (invSbox[stateByte(0, 3)] ^ (n3 >>> 24));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(1, 3)] ^ (n3 >>> 16));
        outBlock[outIndex++] = (byte) (invSbox[stateByte(2, 3)] ^ (n3 >>> 8));
        outBlock[outIndex] = (byte) (invSbox[stateByte(3, 3)] ^ n3);
    }

    // Byte number `box` (0 = most significant) of the state word that the permutation places in `column`.
    private int stateByte(int box, int column)
    {
        return (state[sBoxes[box][column]] >>> (24 - 8 * box)) & 0xff;
    }

    private int rTable(int box, int column, int[] table)
    {
        // Looks up the state byte chosen for this column in one of the four 256-entry round
        // tables.
        return table[stateByte(box, column)];
    }

    private void advanceBlockIndex()
    {
        if (blockIndex < cycleLength) {
            ++blockIndex;
        } else {
            blockIndex = 1;
        }
    }
}
