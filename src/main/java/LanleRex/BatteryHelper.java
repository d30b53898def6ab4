/*
 * Reports two battery facts through the Android framework: isCharging reads an integer extra from
 * the sticky intent matched by an IntentFilter, and getBatteryLevel reads an integer property from
 * a system service cast to BatteryManager. The action, the extra key and the service name are not
 * literals. Each is built at call time by the private decode routine, which writes its string into
 * slot 0 of a one-element Object array that the caller then reads. decode calls four helper
 * methods that it looks up reflectively once and keeps in ReflectionCache.reflectionCache. The
 * four static counters are shared by every instance and every call, so a branch steered by their
 * parity depends on earlier calls.
 */
package LanleRex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class BatteryHelper {
    /**
     * Counters stepped by fixed amounts modulo 128, so each stays in 0..127. isCharging tests the
     * parity of seedIndex, and decode writes callIndex and lastIndex.
     */
    private static int lastIndex;
    private static int callIndex = 1;
    private static int seedIndex = 1;
    private static int scratchIndex;
    /**
     * decode XORs each of these three keys with the same 64-bit constant and folds the results
     * into every output char. Only the low 16 bits of the combined value reach the char.
     */
    private static char strKey = '\u5d53';
    private static long longKey = 6729325492909192362L;
    private static int intKey = -556452694;
    /**
     * Both public methods need this Context: isCharging uses it for registerReceiver and
     * getBatteryLevel uses it for getSystemService.
     */
    private Context context;

    public BatteryHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the extra equals 2. Depending on the parity of seedIndex after it is
     * stepped, 4 or 5 also returns true. Any other value gives false, including the default -1
     * used when the extra is absent.
     */
    public boolean isCharging() {
        boolean z = false;
        char c = (char) TextUtils.indexOf("", "", 0);
        // TextUtils.lastIndexOf finds nothing in an empty sequence and returns -1, so i becomes
        // -748560925. decode cuts this shift to a char and adds it to the third seed char.
        int i = -748560926 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] objArr = new Object[1];
        decode(c, "", i, "\0\0\0\0", "", objArr);
        IntentFilter filter = new IntentFilter(((String) objArr[0]).intern());
        // Passing a null receiver registers nothing. Android only returns the current sticky
        // broadcast that matches the filter, so this is a one-shot read of the latest state.
        Intent registerReceiver = this.context.registerReceiver(null, filter);
        // For any pressed-state duration under 65536 ms the shift yields 0, giving key 3168.
        char c1 = (char) (3168 - (ViewConfiguration.getPressedStateDuration() >> 16));
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so adding 16777216 yields
        // 0.
        int i1 = Color.rgb(0, 0, 0) + 16777216;
        Object[] objArr2 = new Object[1];
        decode(c1, "", i1, "\0\0\0\0", "", objArr2);
        int intExtra = registerReceiver.getIntExtra(((String) objArr2[0]).intern(), -1);
        // Worked case: with scratchIndex 0, seedIndex becomes 15, which is odd, so 5 counts as
        // charging and 4 does not. With scratchIndex 1, seedIndex is 16, which is even, so 4
        // counts instead.
        if (intExtra != 2) {
            seedIndex = (scratchIndex + 15) % 128;
            if (seedIndex % 2 == 0 ? intExtra != 4 : intExtra != 5) {
                scratchIndex = (seedIndex + 37) % 128;
                return z;
            }
        }
        // Reached for 2 or for the value that matches the current parity. The counters are stepped
        // again here, as on the false path.
        seedIndex = (scratchIndex + 21) % 128;
        z = true;
        scratchIndex = (seedIndex + 37) % 128;
        return z;
    }

    public int getBatteryLevel() {
        scratchIndex = (seedIndex + 39) % 128;
        char c = (char) (TextUtils.indexOf("", "", 0, 0) + 25465);
        // '0' has no mirror form, so getMirror returns it unchanged and the shift passed to decode
        // is 0.
        int i = AndroidCharacter.getMirror('0') - 48;
        Object[] objArr = new Object[1];
        decode(c, "", i, "\0\0\0\0", "", objArr);
        // Integer property 4 is BatteryManager.BATTERY_PROPERTY_CAPACITY, the remaining charge as
        // a percentage.
        int intProperty = ((BatteryManager) this.context.getSystemService(((String) objArr[0]).intern())).getIntProperty(4);
        seedIndex = (scratchIndex + 5) % 128;
        return intProperty;
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decode(char key, String text, int shift, String seed, String mask, Object[] result) {
        try {
            int i1 = lastIndex;
            callIndex = (i1 + 47) % 128;
            char[] maskChars = null;
            if (mask != null) {
                i1 += 93;
                callIndex = i1 % 128;
                maskChars = mask.toCharArray();
                if (i1 % 2 == 0) {
                    int i4 = 18 / 0;
                }
            }
            char[] seedChars = null;
            if (seed != null) {
                int i4 = callIndex + 35;
                lastIndex = i4 % 128;
                seedChars = seed.toCharArray();
                if (i4 % 2 != 0) {
                    int i5 = 42 / 0;
                }
            }
            char[] textChars = text != null ? text.toCharArray() : null;
            ImmutableCipherState state = new ImmutableCipherState();
            int length = maskChars.length;
            char[] keys = new char[length];
            int length1 = seedChars.length;
            char[] values = new char[length1];
            // keys and values are working copies whose entries are overwritten per char, so each
            // call starts again from the mask and seed it was given.
            System.arraycopy(maskChars, 0, keys, 0, length);
            System.arraycopy(seedChars, 0, values, 0, length1);
            // The key char is folded into the first mask entry, and the shift is added to the
            // third seed entry, so the seed needs at least three chars. Indexing keys by
            // state.index % 4 also needs at least four mask chars once the text is non-empty.
            keys[0] ^= key;
            values[2] += (char) shift;
            int length2 = textChars.length;
            char[] out = new char[length2];
            // One output char is produced per text char, in order. state.index is the shared
            // position that the helpers read and that the loop advances at its end.
            state.index = 0;
            while (state.index < length2) {
                int intValue;
                try {
                    Object[] args = {state};
                    // Each helper is resolved once. The first call builds its class through
                    // ReflectionCache.loadClass, finds the method and stores it under a fixed int
                    // id. Later iterations and later decode runs reuse the cached Method.
                    Object method = ReflectionCache.reflectionCache.get(-1110874934);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        method = ((Class) ReflectionCache.loadClass((char) (35985
                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                426 - TextUtils.getTrimmedLength(""),
                                23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)))
                                .getMethod("", Object.class);
                        ReflectionCache.reflectionCache.put(-1110874934, method);
                    }
                    // The first helper maps the state to an index into values.
                    intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause lets the original exception reach the outer catch,
                    // which passes it on unchecked.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int intValue1;
                try {
                    Object[] args = {state};
                    Object method = ReflectionCache.reflectionCache.get(-926236366);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (android.os.Process.myTid() >> 22),
                                449 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                23 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("", Object.class);
                        ReflectionCache.reflectionCache.put(-926236366, method);
                    }
                    // The second helper's result picks which keys and values entries this step
                    // rewrites.
                    intValue1 = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The mask entry at index mod 4 is scaled by 32718 and passed with the chosen
                // values char to the third helper. That helper returns nothing, so any effect it
                // has reaches this loop through state.
                int i4 = keys[state.index % 4] * 32718;
                char c1 = values[intValue];
                try {
                    Object[] args = {state, i4, (int) c1};
                    Object method = ReflectionCache.reflectionCache.get(-374487904);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (53999 - View.getDefaultSize(0, 0)),
                                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 564,
                                23 - View.MeasureSpec.getMode(0))).getMethod("", Object.class, int.class, int.class);
                        ReflectionCache.reflectionCache.put(-374487904, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The fourth helper combines the scaled entry at intValue1 with the same values
                // char and yields the char stored back below.
                int i5 = keys[intValue1] * 32718;
                char c2 = values[intValue];
                char charValue;
                try {
                    Object[] args = {i5, (int) c2};
                    Object method = ReflectionCache.reflectionCache.get(-1140841780);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (Color.rgb(0, 0, 0) + 16777216),
                                (android.os.Process.myTid() >> 22) + 290,
                                22 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.reflectionCache.put(-1140841780, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The helper's char and state.value, as left by the helpers, replace both entries
                // at intValue1, so later positions depend on earlier ones.
                values[intValue1] = charValue;
                keys[intValue1] = state.value;
                int i6 = state.index;
                char c3 = textChars[state.index];
                // The output char is the updated keys entry XOR the text char XOR the three static
                // keys. The long result is cut to int and then to char, keeping the low 16 bits.
                out[i6] = (char) (int) (keys[intValue1] ^ c3 ^ (longKey ^ 0x5d635de1ded534aaL)
                        ^ (int) (intKey ^ 0x5d635de1ded534aaL) ^ (char) (int) (strKey ^ 0x5d635de1ded534aaL));
                state.index++;
            }
            result[0] = new String(out);
        } catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves through sneakyThrow without wrapping.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The cast to the type variable T is unchecked after erasure, so a checked Throwable can be
     * thrown from a method that declares none. The RuntimeException return type only lets callers
     * write throw sneakyThrow(...); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
