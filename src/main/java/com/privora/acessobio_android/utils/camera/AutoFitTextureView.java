/*
 * Texture view that keeps a requested width:height ratio. setAspectRatio stores the ratio and asks
 * for a new layout, and onMeasure then shortens one side of the spec size so the measured size
 * matches that ratio. Negative arguments throw IllegalArgumentException, whose message decode
 * builds by running encoded ints through a block cipher. That cipher's key mapping and round
 * function are static methods found by reflection and cached in CipherMethodRegistry.methods, and
 * decodeName assembles their names from nameBytes. The static tables are set once in the static
 * initializer.
 */
package com.privora.acessobio_android.utils.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import io.unico.sdk.capture.BlockCipherState;
import io.unico.sdk.capture.CipherMethodRegistry;

import java.lang.reflect.Method;

public class AutoFitTextureView extends TextureView {
    /**
     * Difference table for decodeName. Each byte after the first adds one entry to the running
     * value.
     */
    private static byte[] nameBytes = null;
    /**
     * Set by initNameTable. decode takes its low bit to form the arguments for decodeName.
     */
    private static int nameSeed;
    /**
     * Together with decodeStep, layoutCounter and layoutStep, written modulo 128 by decode,
     * setAspectRatio and onMeasure. Each write keeps the value in 0..127.
     */
    private static int decodeCounter;
    private static int decodeStep;
    private static int layoutCounter;
    private static int layoutStep;
    /**
     * Subkeys for decode. Both mapping passes read this same array, so the count taken from the
     * first pass always fits the copy from the second.
     */
    private static int[] keySchedule;

    /** Criando dados relativos */
    private int mRatioWidth = 0;
    /**
     * Together with mRatioWidth, the requested ratio. A zero in either field means no ratio, and
     * onMeasure then keeps the spec sizes.
     */
    private int mRatioHeight = 0;

    static {
        // Order matters here: initNameTable runs after this assignment and sets nameSeed again, so
        // its value is the one that stays.
        nameSeed = 0;
        initNameTable();
        decodeCounter = 0;
        decodeStep = 1;
        layoutCounter = 0;
        layoutStep = 1;
        keySchedule = new int[]{};
    }

    /** Construtores */
    public AutoFitTextureView(Context context) {this(context, null);}
    public AutoFitTextureView(Context context, AttributeSet attrs) {this(context, attrs, 0);}
    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);}

    /** Método chamado para relacionar a altura e proporção com a tela. */
    public void setAspectRatio(int width, int height) {
        // Both values must be non-negative. Zero is accepted and turns the ratio off, while a
        // negative width or height skips the assignment and ends in IllegalArgumentException.
        if (width >= 0) {
            int step = layoutStep + 9;
            layoutCounter = step % 128;
            int parity = step % 2;
            if (height >= 0) {
                // Storing the ratio alone changes nothing on screen; the following requestLayout
                // schedules a new measure pass so onMeasure applies it.
                mRatioWidth = width;
                mRatioHeight = height;

                // Solicitando medida nova
                requestLayout();
                int next = layoutStep + 95;
                layoutCounter = next % 128;
                int nextParity = next % 2;
                return;
            }
        }

        // Error path. decode turns the encoded ints into the exception message, keeping
        // messageLength characters, and the message is interned before being thrown.
        int[] encoded = {};
        int messageLength = 24 - View.resolveSize(0, 0);
        Object[] message = new Object[1];
        decode(encoded, messageLength, message);
        String text = ((String) message[0]).intern();
        throw new IllegalArgumentException(text);
    }

    /** Método chamado para relacionar a altura e proporção com a tela. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure does the default measuring first. The setMeasuredDimension calls below
        // then replace its result, and that replacement is what the layout uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if(mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Example: specs 1080x1920 with ratio 4:3 give 1920*4/3 = 2560. Since 1080 < 2560, the
            // view measures 1080 x 3*1080/4 = 810. The products are taken in int before dividing,
            // so size times ratio must stay below 2^31, and the division truncates.
            if(width < height * mRatioWidth / mRatioHeight) {
                int step = layoutCounter + 123;
                layoutStep = step % 128;
                int parity = step % 2;
                setMeasuredDimension(width, mRatioHeight * width / mRatioWidth);
                int next = layoutCounter + 119;
                layoutStep = next % 128;
                int nextParity = next % 2;
            } else {
                // Example: specs 1080x600 with ratio 4:3 give 600*4/3 = 800. Since 1080 is not
                // below 800, the view measures 4*600/3 = 800 x 600.
                setMeasuredDimension(mRatioWidth * height / mRatioHeight, height);
            }
        }
    }

    /** Decodifica a mensagem cifrada em blocos de dois inteiros. */
    private static void decode(int[] input, int length, Object[] result) {
        // Decrypts input as 64-bit blocks, one pair of ints each, with a 16-round Feistel scheme.
        // Each block becomes four chars of out, and the first length chars become result[0]. Any
        // reflective failure stops the work and its cause is rethrown unchecked.
        try {
            BlockCipherState block = new BlockCipherState();
            char[] quad = new char[4];
            char[] out = new char[input.length * 2];
            int[] keys = AutoFitTextureView.keySchedule;
            Throwable failure;
            decoding: {
                // The condition is the same as keys != null. Each key is mapped through a static
                // int-to-int method found by reflection and cached under one key.
                if ((keys != null ? 38 : 16) != 16) {
                    int keyCount = keys.length;
                    int[] mapped = new int[keyCount];
                    int step = decodeStep + 39;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    for (int k = 0; (k < keyCount ? 1 : 0) == 1; k++) {
                        int key = keys[k];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = CipherMethodRegistry.methods.get(317792223);
                            if (method == null) {
                                Class type = (Class) CipherMethodRegistry.loadClass(52 - Color.argb(0, 0, 0, 0),
                                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2123,
                                        (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                                // first is 0 or 1, and second is first minus one, so it is -1 or
                                // 0. As decodeName's lengthSeed, that gives a name of 4 bytes or 1
                                // byte.
                                byte first = (byte) (nameSeed & 1);
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                CipherMethodRegistry.methods.put(317792223, method);
                            }
                            // invoke with a null receiver calls a static method. The returned
                            // Integer is unboxed, so a null result throws NullPointerException,
                            // which is caught and stored as the failure.
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Any failure leaves the labeled block at once. failure is assigned
                            // before every break, which lets the compiler accept its use after the
                            // block.
                            failure = thrown;
                            break decoding;
                        }
                        mapped[k] = value;
                    }
                    keys = mapped;
                }
                int count = keys.length;
                int[] subkeys = new int[count];
                // The second pass maps keySchedule again in the same way. Only this result is
                // copied into subkeys; the first pass's array only supplies the count.
                int[] source = AutoFitTextureView.keySchedule;
                if (source != null) {
                    int sourceCount = source.length;
                    int[] mapped = new int[sourceCount];
                    for (int k = 0; k < sourceCount; k++) {
                        int key = source[k];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = CipherMethodRegistry.methods.get(317792223);
                            if (method == null) {
                                Class type = (Class) CipherMethodRegistry.loadClass(KeyEvent.keyCodeFromString("") + 52,
                                        (ViewConfiguration.getWindowTouchSlop() >> 8) + 2123,
                                        (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                byte first = (byte) (nameSeed & 1);
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class);
                                CipherMethodRegistry.methods.put(317792223, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decoding;
                        }
                        mapped[k] = value;
                    }
                    source = mapped;
                }
                System.arraycopy(source, 0, subkeys, 0, count);
                // Nothing in the loop changes block.index; only the reflective call at the end of
                // each pass can advance it. The out positions index*2 to index*2+3 line up with
                // the input pairs only when index steps by 2.
                block.index = 0;
                rounds: while (true) {
                    if (block.index >= input.length) {
                        // Only normal exit. length must not exceed out's size, or the String
                        // constructor throws.
                        result[0] = new String(out, 0, length);
                        return;
                    }
                    // Example: the int 0x12345678 splits into chars 0x1234 and 0x5678, and the
                    // left half is rebuilt as 0x12345678. The char casts drop any sign bits from
                    // the arithmetic shift.
                    quad[0] = (char) (input[block.index] >> 16);
                    quad[1] = (char) input[block.index];
                    quad[2] = (char) (input[block.index + 1] >> 16);
                    quad[3] = (char) input[block.index + 1];
                    block.left = (quad[0] << 16) + quad[1];
                    block.right = (quad[2] << 16) + quad[3];
                    // Subkeys are permuted before and after each block, so the order the next
                    // block uses depends on both calls.
                    BlockCipherState.permuteKeys(subkeys);
                    // Each round XORs the left half with that round's subkey and hands its
                    // roundValue and the state to the reflective round function. The halves then
                    // shift: the old right becomes left and the function's result becomes right.
                    for (int round = 0; round < 16; round++) {
                        block.left ^= subkeys[round];
                        int roundInput = BlockCipherState.roundValue(block.left);
                        int value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = block;
                            args[2] = block;
                            args[1] = roundInput;
                            args[0] = block;
                            Object method = CipherMethodRegistry.methods.get(2090314269);
                            if (method == null) {
                                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class type = (Class) CipherMethodRegistry.loadClass(46
                                        - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                        1939 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        (char) (Drawable.resolveOpacity(0, 0) + 61820));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
                                CipherMethodRegistry.methods.put(2090314269, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break rounds;
                        }
                        block.left = block.right;
                        block.right = value;
                    }
                    // Undoes the last half swap, then XORs with subkeys[16] and [17], so subkeys
                    // needs at least 18 entries.
                    int swapped = block.left;
                    block.left = block.right;
                    block.right = swapped;
                    block.right ^= subkeys[16];
                    block.left ^= subkeys[17];
                    int leftCopy = block.left;
                    int rightCopy = block.right;
                    quad[0] = (char) (block.left >>> 16);
                    quad[1] = (char) block.left;
                    quad[2] = (char) (block.right >>> 16);
                    quad[3] = (char) block.right;
                    BlockCipherState.permuteKeys(subkeys);
                    // Four chars per block fill the out array, which holds two chars per input
                    // int.
                    out[block.index * 2] = quad[0];
                    out[block.index * 2 + 1] = quad[1];
                    out[block.index * 2 + 2] = quad[2];
                    out[block.index * 2 + 3] = quad[3];
                    try {
                        Object[] args = new Object[2];
                        args[1] = block;
                        args[0] = block;
                        Object method = CipherMethodRegistry.methods.get(-354853043);
                        if (method == null) {
                            float maxVolume = AudioTrack.getMaxVolume();
                            method = ((Class) CipherMethodRegistry.loadClass((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 60,
                                    3288 - TextUtils.lastIndexOf("", '0', 0),
                                    (char) (43519 - KeyEvent.normalizeMetaState(0))))
                                    .getMethod("", Object.class, Object.class);
                            CipherMethodRegistry.methods.put(-354853043, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    int step = decodeStep + 59;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                }
            }
            // Reached only through a break, after failure was set. Its cause is rethrown when
            // present, so the caller sees the reflected method's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Monta o nome de um método a partir da tabela de bytes. */
    private static void decodeName(int seed, short offset, short lengthSeed, Object[] result) {
        // Builds a string one byte at a time. The first byte is the start value, and each later
        // byte adds table[position], where position starts at offset*2+4 and moves up by one. For
        // a 3-byte result with start v and first position p, the bytes are v, v+table[p] and
        // v+table[p]+table[p+1]. The size is 1 - lengthSeed*3, so lengthSeed must be 0 or less.
        int value = 118 - seed * 3;
        int position = offset * 2 + 4;
        byte[] table = nameBytes;
        int size = 1 - lengthSeed * 3;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int index;
        // With a null table, the start value moves by last and position skips one entry before the
        // loop.
        if (table == null) {
            value += last;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // String(byte[], int hibyte) maps each byte b to the char (hibyte << 8) | (b &
                // 0xff), so with hibyte 0 every char lies in 0..255.
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            value += table[position];
            position++;
        }
    }

    /**
     * Sets the byte table and nameSeed together. The static initializer calls it after assigning
     * nameSeed, so this value of nameSeed is the one that stays.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 15;
    }

    /**
     * Rethrows any throwable unchanged without declaring it. The return type only lets callers
     * write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
