/*
 * Binds the views of the activity_dorothy layout into typed fields. inflate creates the view
 * hierarchy, bind looks up each required child by id and hands the views to the private
 * constructor, and getRoot returns the ConstraintLayout at the top. When a child is missing, bind
 * builds an exception message whose prefix comes from decodeString, which rearranges text through
 * ShuffleDecoder and then calls two methods reached by reflection and cached in ReflectionCache;
 * decodeMethodName supplies those method names from decodeTable. Most methods step shared static
 * counter pairs modulo 128, so their values depend on the order of all earlier calls, and the
 * static initializer must run before any decoding.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privora.acessobio_android.R;

import java.lang.reflect.Method;

/**
 * A ViewBinding whose instances are created only in bind, after every child lookup has returned a
 * non-null view.
 */
public final class ActivityDorothyBinding implements ViewBinding {
    /**
     * Byte deltas that decodeMethodName adds between successive name characters; initDecodeTable
     * assigns it.
     */
    private static byte[] decodeTable;
    /**
     * Seed whose lowest bit sets the start value of the first reflective method name;
     * initDecodeTable overwrites the value the static block gives it.
     */
    private static int decodeSeed;
    /**
     * decoderState and decoderStep form the counter pair used only by decodeString; each update is
     * (other + constant) % 128, so both stay in 0..127.
     */
    private static int decoderState;
    private static int decoderStep;
    /**
     * flowState and flowStep form the counter pair shared by getRoot, getRootLayout, inflate and
     * bind; each call rewrites one or both as (other + constant) % 128.
     */
    private static int flowState;
    private static int flowStep;
    /**
     * Key XORed with a fixed constant before unshuffle, and also passed unchanged to the
     * reflective per-character method.
     */
    private static long decodeKey;
    public final LinearLayout loadingContainer;
    public final android.widget.TextView message;
    public final ProgressBar progress;
    /**
     * Root of the inflated layout; bind passes the same view here and to rootView, so both fields
     * refer to one ConstraintLayout.
     */
    private final ConstraintLayout rootLayout;
    public final android.widget.Button tryAgainButton;
    public final LinearLayout tryAgainContainer;
    public final android.widget.TextView waitMessage;
    public final ConstraintLayout rootView;
    public final android.widget.ImageView icon;
    public final ProgressBar progressBarCapture;

    /**
     * Fetches the root through getRootLayout and steps the counters before and after that call. It
     * returns only when flowState + 55 is odd; otherwise throw null raises NullPointerException.
     * From the initial state (flowState 0, flowStep 1): next = 36, so flowState = 36;
     * getRootLayout leaves flowState at 96; check = 151 is odd, flowStep becomes 23 and the root
     * is returned.
     */
    @Override public View getRoot() {
        int next = flowStep + 35;
        flowState = next % 128;
        int parity = next % 2;
        ConstraintLayout rootLayout = getRootLayout();
        int check = flowState + 55;
        flowStep = check % 128;
        if ((check % 2 == 0 ? 70 : 8) == 8) {
            return rootLayout;
        }
        throw null;
    }

    /**
     * Parameters arrive in the order bind looks the views up, with the root passed both first and
     * ninth.
     */
    private ActivityDorothyBinding(ConstraintLayout constraintLayout, android.widget.ImageView imageView, LinearLayout linearLayout, android.widget.TextView textView, ProgressBar progressBar, android.widget.Button button, LinearLayout linearLayout2, android.widget.TextView textView2, ConstraintLayout constraintLayout2, ProgressBar progressBar2) {
        this.rootLayout = constraintLayout;
        this.icon = imageView;
        this.loadingContainer = linearLayout;
        this.message = textView;
        this.progress = progressBar;
        this.tryAgainButton = button;
        this.tryAgainContainer = linearLayout2;
        this.waitMessage = textView2;
        this.rootView = constraintLayout2;
        this.progressBarCapture = progressBar2;
    }

    /**
     * Returns the stored root after setting flowStep to (flowState + 91) % 128 and then flowState
     * to (flowStep + 97) % 128; unlike getRoot, it has no path that throws.
     */
    public ConstraintLayout getRootLayout() {
        int next = flowState + 91;
        int step = flowStep = next % 128;
        int parity = next % 2;
        ConstraintLayout constraintLayout = this.rootLayout;
        int check = step + 97;
        flowState = check % 128;
        int checkParity = check % 2;
        return constraintLayout;
    }

    /**
     * Inflates with no parent and no attachment, then binds, so the returned root has no parent
     * until the caller adds it somewhere.
     */
    public static ActivityDorothyBinding inflate(LayoutInflater layoutInflater) {
        int next = flowState + 13;
        flowStep = next % 128;
        int parity = next % 2;
        ActivityDorothyBinding inflate = inflate(layoutInflater, null, false);
        int check = flowState + 113;
        flowStep = check % 128;
        int checkParity = check % 2;
        return inflate;
    }

    /**
     * Inflation always passes attachToRoot false; when attachToParent is true, the view is added
     * to parent explicitly before binding. In that case parent must be non-null, or addView throws
     * NullPointerException. The two parity branches do the same work.
     */
    private static ActivityDorothyBinding inflate(LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        int next = flowStep + 43;
        flowState = next % 128;
        View inflate;
        if (next % 2 != 0) {
            inflate = inflater.inflate(R.layout.activity_dorothy, parent, false);
            // A false attachToParent maps to 5, so binding happens without touching parent.
            if ((attachToParent ? 66 : 5) == 5) {
                return bind(inflate);
            }
        } else {
            inflate = inflater.inflate(R.layout.activity_dorothy, parent, false);
            if ((attachToParent ? 63 : 16) == 16) {
                return bind(inflate);
            }
        }
        // Reached only when attachToParent is true.
        parent.addView(inflate);
        int check = flowState + 63;
        flowStep = check % 128;
        int checkParity = check % 2;
        return bind(inflate);
    }

    /**
     * Looks up each required child in a fixed order and reassigns id before each lookup, so when a
     * lookup returns null, id still names that first missing view. view itself must be a
     * ConstraintLayout, because it is cast and stored as both rootLayout and rootView.
     */
    private static ActivityDorothyBinding bind(View view) {
        int next = flowStep + 79;
        flowState = next % 128;
        int parity = next % 2;
        int id = R.id.dorothy_retry_icon;
        android.widget.ImageView imageView = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.dorothy_retry_loading_container;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = R.id.dorothy_retry_message;
                android.widget.TextView textView = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
                int check;
                // A missing message view drops out of the nesting to the error path, with id still
                // holding the message id.
                if (textView == null) {
                    check = flowState + 113;
                    flowStep = check % 128;
                    int checkParity = check % 2;
                } else {
                    id = R.id.dorothy_retry_progress;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = R.id.dorothy_retry_try_again_button;
                        android.widget.Button button = (android.widget.Button) ViewBindings.findChildViewById(view, id);
                        if (button != null) {
                            id = R.id.dorothy_retry_try_again_container;
                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (linearLayout2 != null) {
                                id = R.id.dorothy_retry_wait_message;
                                android.widget.TextView textView2 = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
                                if (textView2 != null) {
                                    // The cast runs before the last lookup, so a root of another
                                    // type throws ClassCastException here even if the capture
                                    // progress bar exists.
                                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                    id = R.id.unico_progressBar_capture;
                                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                    if (progressBar2 != null) {
                                        // Success path; no other line in the class creates an
                                        // instance.
                                        return new ActivityDorothyBinding(constraintLayout, imageView, linearLayout, textView, progressBar, button, linearLayout2, textView2, constraintLayout, progressBar2);
                                    }
                                } else {
                                    check = flowStep + 101;
                                    flowState = check % 128;
                                    int checkParity = check % 2;
                                }
                            }
                        }
                    }
                }
            }
        }
        // A required view is missing: report it by its resource name.
        String resourceName = view.getResources().getResourceName(id);
        // The sign of the uptime (-1, 0 or 1) becomes the bit that unshuffle compares against each
        // key bit.
        long uptimeMillis = SystemClock.uptimeMillis();
        int sign = uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1;
        Object[] decoded = new Object[1];
        decodeString("",
                sign, decoded);
        // intern() yields the canonical copy of the decoded prefix, and the missing view's
        // resource name is appended to it.
        String errorMessage = ((String) decoded[0]).intern().concat(resourceName);
        // Propagates out of bind, and so out of both inflate methods, when a required id has no
        // matching child.
        throw new NullPointerException(errorMessage);
    }

    // Restores an encoded string, resolving the per-character helpers by reflection.
    private static void decodeString(String encoded, int bit, Object[] result) {
        // Any Throwable raised inside, checked or not, reaches the outer catch and is rethrown
        // unchanged through sneakyThrow, so the method declares no exceptions.
        try {
            int next = decoderStep + 95;
            decoderState = next % 128;
            // Decoding runs only when decoderStep + 95 is even. From the initial decoderStep of 1
            // the sum is 96, so the first call takes this path; the other branch dereferences null
            // and throws NullPointerException.
            if (next % 2 == 0) {
                char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                ShuffleDecoder state = new ShuffleDecoder();
                // Produces a working array whose first four characters act as a header; the
                // returned text is read from index 4 onward.
                char[] decoded = ShuffleDecoder.unshuffle(ActivityDorothyBinding.decodeKey
                        ^ 0xc6df1a4dd63d7407L, chars, bit);
                state.position = 4;
                int step = decoderState + 39;
                decoderStep = step % 128;
                int stepParity = step % 2;
                // The loop body never moves state.position itself; it moves only if the second
                // reflective call, which receives state, changes it.
                while (state.position < decoded.length) {
                    int loopStep = decoderStep + 85;
                    decoderState = loopStep % 128;
                    int loopParity = loopStep % 2;
                    // offset is the position counted from the start of the text, which is four
                    // slots past the header.
                    state.offset = state.position - 4;
                    int position = state.position;
                    // Each character is XORed with the header character at position % 4, so header
                    // slot 0 pairs with positions 4, 8, 12 and so on.
                    long mixed = decoded[state.position] ^ decoded[state.position % 4];
                    long offset = state.offset;
                    long key = ActivityDorothyBinding.decodeKey;
                    Throwable failure;
                    reflect: {
                        char decodedChar;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = offset;
                            args[0] = mixed;
                            // The Method is resolved once and cached under a fixed integer key;
                            // later characters reuse it without another lookup.
                            Object method = ReflectionCache.methodCache.get(-1754741379);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(44 - Color.green(0),
                                        ExpandableListView.getPackedPositionChild(0L) + 721,
                                        (char) (-1 - ImageFormat.getBitsPerPixel(0)));
                                byte nameStart = (byte) (decodeSeed & 1);
                                byte nameLength = (byte) (nameStart - 1);
                                Object[] name = new Object[1];
                                decodeMethodName(nameStart, nameLength, (byte) nameLength, name);
                                // Resolved as a public method taking three longs, matching the
                                // mixed value, offset and key packed into args in reverse index
                                // order.
                                method = type.getMethod((String) name[0], long.class, long.class, long.class);
                                ReflectionCache.methodCache.put(-1754741379, method);
                            }
                            // Static invocation with a null receiver; the boxed Character result
                            // is unboxed and written back in place at position.
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break reflect;
                        }
                        decoded[position] = decodedChar;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Second cached method, resolved as taking two Object parameters and
                            // called with state for both.
                            Object method = ReflectionCache.methodCache.get(1104599672);
                            if (method == null) {
                                int classSeed = 28 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                int classIndex = TextUtils.indexOf("", '0', 0, 0) + 2278;
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class type = (Class) ReflectionCache.loadClass(classSeed, classIndex,
                                        (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1));
                                byte nameStart = (byte) 0;
                                byte nameLength = (byte) nameStart;
                                Object[] name = new Object[1];
                                decodeMethodName(nameStart, nameLength, (byte) nameLength, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1104599672, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Success for this character: continue skips the error handling below
                            // and re-tests the loop condition.
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                    // Reflection wraps exceptions from the invoked method in
                    // InvocationTargetException, so rethrowing the cause surfaces the original
                    // exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                // Drops the four header characters.
                result[0] = new String(decoded, 4, decoded.length - 4);
                return;
            }
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a reflective method name from the decode table.
    private static void decodeMethodName(short start, short lengthSeed, int indexSeed, Object[] result) {
        // The first character value is 106 - start * 4, and the name has 1 - lengthSeed * 2
        // characters, so lengthSeed must be 0 or negative; for example, lengthSeed -2 gives five
        // characters.
        int value = 106 - start * 4;
        int length = 1 - lengthSeed * 2;
        byte[] table = decodeTable;
        // Table index of the first delta. It is incremented before each read, so the first delta
        // used is at 4 - indexSeed * 4.
        int index = 3 - indexSeed * 4;
        byte[] bytes = new byte[length];
        int written;
        // With no table, the start value is shifted by the index before the first byte is written.
        if (table == null) {
            value += index;
            written = 0;
        } else {
            written = 0;
        }
        // Each pass writes the running value as one byte and then adds the next table delta; the
        // byte cast wraps the value into -128..127.
        while (true) {
            int nextWritten = written + 1;
            bytes[written] = (byte) value;
            index++;
            if (nextWritten == length) {
                // The hibyte constructor with 0 maps each byte b to the character b & 0xFF.
                result[0] = new String(bytes, 0);
                return;
            }
            value += table[index];
            written = nextWritten;
        }
    }

    /**
     * The static initializer calls this, so the table and seed are set before any decoding.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeSeed = 183;
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass through
     * undeclared. The method never returns normally; callers write throw sneakyThrow(...) only to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Overwritten at once by initDecodeTable.
        decodeSeed = 0;
        initDecodeTable();
        decoderState = 0;
        decoderStep = 1;
        flowState = 0;
        flowStep = 1;
        // Assigned inside the static block, before any method of the class can run.
        decodeKey = 5276331708726744624L;
    }
}
