/*
 * Holds one capture's eleven settings in CaptureConfig and a name with six nullable switches in
 * the nested Flags class, each with value-based equality and hashing. Field labels for each
 * toString are built at call time by companion helpers. Those helpers pass every character through
 * static methods found by reflection, keep each found Method in a cache under an integer key, and
 * rely on a shared state object that the same methods update. firstText, secondText and
 * Flags.sixth have no plain getter and are read through static dispatch methods.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Immutable after construction: every field is a private val. Only the third to seventh texts,
 * flag, option, number and details have direct getters.
 */
class CaptureConfig(
    private val firstText: String,
    private val secondText: String,
    private val thirdText: String,
    private val fourthText: String,
    private val fifthText: String,
    private val sixthText: String,
    private val flag: Boolean,
    private val seventhText: String,
    private val option: CaptureOption,
    private val number: Int,
    private val details: CaptureDetails
) : CaptureSettingsModel {

    fun thirdText(): String = thirdText

    fun fourthText(): String = fourthText

    fun fifthText(): String = fifthText

    fun sixthText(): String = sixthText

    fun flag(): Boolean = flag

    fun seventhText(): String = seventhText

    fun option(): CaptureOption = option

    fun number(): Int = number

    fun details(): CaptureDetails = details

    /**
     * Returns secondText: the two selector arguments sum to -227054199 + 227054199 = 0, which is
     * not 1, so dispatchField takes its secondText branch.
     */
    fun displayHintViaHelper(): String {
        return CaptureConfig.dispatchField(arrayOf<Any?>(this), -227054199, 227054199, System.identityHashCode(this)) as String
    }

    /**
     * Returns firstText: 1356022443 + (-1356022442) = 1, so dispatchField calls readFirstText.
     */
    fun displayHintViaHelperAlt(): String {
        return CaptureConfig.dispatchField(arrayOf<Any?>(this), 1356022443, -1356022442, System.identityHashCode(this)) as String
    }

    /**
     * Compares all eleven constructor fields, including firstText and secondText, which have no
     * getters, so two configs are equal only when every setting matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptureConfig) return false
        if (firstText != other.firstText) return false
        if (secondText != other.secondText) return false
        if (thirdText != other.thirdText) return false
        if (fourthText != other.fourthText) return false
        if (fifthText != other.fifthText) return false
        if (sixthText != other.sixthText) return false
        if (flag != other.flag) return false
        if (seventhText != other.seventhText) return false
        if (option != other.option) return false
        if (number != other.number) return false
        if (details != other.details) return false
        return true
    }

    /**
     * Folds the same eleven fields in constructor order with the usual multiplier 31, so configs
     * that are equal under equals hash alike; the Int arithmetic may overflow and wrap, which is
     * harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = firstText.hashCode()
        result = 31 * result + secondText.hashCode()
        result = 31 * result + thirdText.hashCode()
        result = 31 * result + fourthText.hashCode()
        result = 31 * result + fifthText.hashCode()
        result = 31 * result + sixthText.hashCode()
        // The Boolean contributes 1 or 0 rather than its own hashCode.
        result = 31 * result + if (flag) 1 else 0
        result = 31 * result + seventhText.hashCode()
        result = 31 * result + option.hashCode()
        result = 31 * result + number
        result = 31 * result + details.hashCode()
        return result
    }

    /**
     * Renders label and value pairs for all eleven fields in constructor order. Each label is
     * produced by decodeString or decodeStringPair into a one-element holder array and interned,
     * so repeated calls share one String instance per label.
     */
    override fun toString(): String {
        val firstTextHolder = arrayOfNulls<Any>(1)
        // Color.green(0) is 0, so this asks decodeString for 1 iteration; the other arguments here
        // likewise come from platform calls mixed with constants.
        decodeString("", 1 - Color.green(0), firstTextHolder)
        val firstTextLabel = (firstTextHolder[0] as String).intern()

        val secondTextHolder = arrayOfNulls<Any>(1)
        decodeStringPair(
            ViewConfiguration.getMaximumDrawingCacheSize() shr 24, "", "", "",
            View.MeasureSpec.getSize(0).toChar(), secondTextHolder
        )
        val secondTextLabel = (secondTextHolder[0] as String).intern()

        val thirdTextHolder = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 1, thirdTextHolder)
        val thirdTextLabel = (thirdTextHolder[0] as String).intern()

        val fourthTextHolder = arrayOfNulls<Any>(1)
        decodeString("", -TextUtils.indexOf("", '0', 0), fourthTextHolder)
        val fourthTextLabel = (fourthTextHolder[0] as String).intern()

        val fifthTextHolder = arrayOfNulls<Any>(1)
        decodeStringPair(
            TextUtils.indexOf("", "") - 150390530, "", "", "",
            (28354 - Drawable.resolveOpacity(0, 0)).toChar(), fifthTextHolder
        )
        val fifthTextLabel = (fifthTextHolder[0] as String).intern()

        // The sign of the uptime clock is reduced to -1, 0 or 1 before use; with a positive uptime
        // the first argument becomes 1 - 1 = 0.
        val uptimeMillis = SystemClock.uptimeMillis()
        val sixthTextHolder = arrayOfNulls<Any>(1)
        decodeStringPair(
            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1, "", "", "",
            (TextUtils.lastIndexOf("", '0') + 13720).toChar(), sixthTextHolder
        )
        val sixthTextLabel = (sixthTextHolder[0] as String).intern()

        val elapsedCpuTime = Process.getElapsedCpuTime()
        val flagHolder = arrayOfNulls<Any>(1)
        decodeStringPair(
            (Process.myPid() shr 22) - 422865467, "", "", "",
            (26122 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(), flagHolder
        )
        val flagLabel = (flagHolder[0] as String).intern()

        val seventhTextHolder = arrayOfNulls<Any>(1)
        decodeString("", 1 - (KeyEvent.getMaxKeyCode() shr 16), seventhTextHolder)
        val seventhTextLabel = (seventhTextHolder[0] as String).intern()

        val optionHolder = arrayOfNulls<Any>(1)
        decodeString("", View.combineMeasuredStates(0, 0) + 1, optionHolder)
        val optionLabel = (optionHolder[0] as String).intern()
        // option and details are rendered through their own toString, while flag and number are
        // appended directly by string concatenation.
        val optionText = option.toString()

        val complexToFloat = TypedValue.complexToFloat(0)
        val numberHolder = arrayOfNulls<Any>(1)
        decodeStringPair(
            if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1, "", "", "",
            (TextUtils.indexOf("", "") + 44272).toChar(), numberHolder
        )
        val numberLabel = (numberHolder[0] as String).intern()

        val elapsedRealtime = SystemClock.elapsedRealtime()
        val detailsHolder = arrayOfNulls<Any>(1)
        decodeStringPair(
            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1, "", "", "",
            (53299 - KeyEvent.keyCodeFromString("")).toChar(), detailsHolder
        )

        // The trailing empty string only forces the whole expression to a String.
        return firstTextLabel + firstText + secondTextLabel + secondText + thirdTextLabel + thirdText +
            fourthTextLabel + fourthText + fifthTextLabel + fifthText + sixthTextLabel + sixthText +
            flagLabel + flag + seventhTextLabel + seventhText + optionLabel + optionText + numberLabel + number +
            (detailsHolder[0] as String).intern() + details + ""
    }

    companion object {
        /**
         * Set by initKeyBytes when the companion is loaded, so unpackBytes sees a non-null array
         * after class initialisation.
         */
        private var keyBytes: ByteArray? = null
        private var keyCount: Int = 0

        /**
         * These constants feed the per-character transforms; keyInt, keyChar and keyLong2 are each
         * XORed with keyMask before use in decodeStringPair.
         */
        private val keyLong = -6956232290533110808L
        private val keyChar = '\uf159'
        private val keyInt = -141954727
        private val keyLong2 = -4764711572975186139L
        /**
         * The unsigned literal is converted with toLong, which keeps its 64 bits and reinterprets
         * them as a signed Long.
         */
        private val keyMask = 0xB3507951F789F159uL.toLong()

        /**
         * Runs once, when CaptureConfig's companion is first initialised, before any decode helper
         * can run.
         */
        init {
            initKeyBytes()
        }

        private fun initKeyBytes() {
            keyBytes = ByteArray(0)
            keyCount = 198
        }

        // The selector reduces to first + second: 1 picks firstText, anything else secondText.
        @JvmStatic
        fun dispatchField(args: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            val notFirst = first.inv()
            val notSecond = second.inv()
            // The mixed terms cancel by bitwise identities: the identity terms together give 1324
            // times (first and second), the last term gives 662 times (first xor second), and -661
            // times the sum removes both apart from xor plus twice and, which is first plus
            // second; identity therefore never changes the result.
            val selector = first * -661 + second * -661 +
                (identity.inv() or (notFirst or notSecond).inv()) * 1324 +
                ((identity or second).inv() or (first or identity).inv()) * -1324 +
                ((first or notSecond).inv() or (second or notFirst).inv()) * 662
            // Both branches require args[0] to be a CaptureConfig, otherwise the cast throws
            // ClassCastException.
            return if (selector != 1) {
                (args[0] as CaptureConfig).secondText
            } else {
                readFirstText(args)
            }
        }

        private fun readFirstText(args: Array<Any?>): Any? {
            val config = args[0] as CaptureConfig
            return config.firstText
        }

        // Builds the name of a reflectively loaded method from keyBytes.
        private fun unpackBytes(iterations: Int, length: Byte, offset: Short, output: Array<Any?>) {
            // With iterations 0, as in every call here, size is 1 and last is 0, so the loop
            // writes one byte and returns before it ever reads keyBytes.
            val size = iterations * 4 + 1
            var source = 3 - length * 3
            val bytes = keyBytes
            // The single byte produced is 116 minus offset, with last (0 here) added when keyBytes
            // is null; offset 0xe gives 102, for example.
            var value = 116 - offset
            val result = ByteArray(size)
            val last = size - 1
            var index: Int
            if (bytes == null) {
                index = 0
                value = last + value
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                source++
                if (index == last) {
                    // The hibyte String constructor with hibyte 0 turns each byte into the char
                    // with the same unsigned value (0 to 255).
                    output[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value += bytes!![source]
            }
        }

        /**
         * Turns input into a string: prepare builds the working char array, then each char from
         * index 4 on is replaced by a reflective transform and the first four chars are dropped
         * from the output.
         */
        private fun decodeString(input: String?, iterations: Int, output: Array<Any?>) {
            val chars = input?.toCharArray()
            val state = DecodeState()
            val decoded = DecodeState.prepare(keyLong xor 0xC6DF1A4DD63D7407uL.toLong(), chars, iterations)
            state.position = 4
            // The body never increments state.position; the step method invoked at the end of each
            // pass must advance it, or the loop would not end.
            while (state.position < decoded.size) {
                state.offset = state.position - 4
                val index = state.position
                // Each char is XORed with one of the first four chars, chosen cyclically by
                // position % 4, before the transform sees it.
                val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = keyLong
                val decodedChar = try {
                    // The Method is looked up on first use and then reused from the cache under
                    // this fixed key, so later calls skip class loading and getMethod.
                    var method = MethodLoader.cache.get(-1754741379)
                    if (method == null) {
                        val loaded = MethodLoader.loadClass(
                            44 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            TextUtils.lastIndexOf("", '0', 0) + 721,
                            View.MeasureSpec.getMode(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 0xe, name)
                        method = loaded.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        MethodLoader.cache.put(-1754741379, method)
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps a thrown exception in InvocationTargetException;
                    // rethrowing the cause lets callers see the original exception instead of the
                    // wrapper.
                    throw e.cause ?: e
                }
                // The transformed char is written back in place, so later passes read the updated
                // array.
                decoded[index] = decodedChar
                try {
                    var method = MethodLoader.cache.get(1104599672)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val loaded = MethodLoader.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 27,
                            2277 - KeyEvent.getDeadChar(0, 0),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 0xa, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodLoader.cache.put(1104599672, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four leading chars, so the decoded array must hold at least four chars.
            output[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a string as long as k2: k0 seeds a key array and k1 a table, both copied so the
         * caller's strings are not altered. keys must hold at least one char and table at least
         * three, because indices 0 and 2 are written before the loop.
         */
        private fun decodeStringPair(
            offset: Int,
            k2: String,
            k0: String,
            k1: String,
            c: Char,
            output: Array<Any?>
        ) {
            val tableSource = k1.toCharArray()
            val keySource = k0.toCharArray()
            val inputChars = k2.toCharArray()
            val state = MixState()
            val keys = CharArray(keySource.size)
            val table = CharArray(tableSource.size)
            System.arraycopy(keySource, 0, keys, 0, keySource.size)
            System.arraycopy(tableSource, 0, table, 0, tableSource.size)
            // c is mixed into the first key char and offset into the third table char; these two
            // arguments are what make one call's output differ from another's with the same
            // strings.
            keys[0] = (keys[0].code xor c.code).toChar()
            table[2] = (table[2].code + offset).toChar()
            val result = CharArray(inputChars.size)
            state.index = 0
            // Each pass asks two reflective methods for index values derived from state, mixes key
            // and table chars through two more reflective methods, and then writes one output
            // char.
            while (state.index < inputChars.size) {
                val first = try {
                    var method = MethodLoader.cache.get(1701627852)
                    if (method == null) {
                        val loaded = MethodLoader.loadClass(
                            27 - TextUtils.indexOf("", ""),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 2013,
                            (33768 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The name offset here is keyBytes' size, so keyBytes must already be set,
                        // which the companion init ensures.
                        unpackBytes(0, 0, keyBytes!!.size.toByte().toShort(), name)
                        method = loaded.getMethod(name[0] as String, Any::class.java)
                        MethodLoader.cache.put(1701627852, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = try {
                    var method = MethodLoader.cache.get(1686150497)
                    if (method == null) {
                        val classId = View.getDefaultSize(0, 0) + 55
                        val classOffset = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1092
                        val minVolume = AudioTrack.getMinVolume()
                        val loaded = MethodLoader.loadClass(
                            classId,
                            classOffset,
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java)
                        MethodLoader.cache.put(1686150497, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key char for this step is chosen cyclically by index % 4 and scaled before
                // being passed, with table[first], to the state-updating method.
                val firstProduct = keys[state.index % 4].code * 32718
                val firstTableChar = table[first]
                try {
                    var method = MethodLoader.cache.get(1798546916)
                    if (method == null) {
                        val classId = 28 - TextUtils.getOffsetAfter("", 0)
                        val classOffset = 2522 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        val minVolume = AudioTrack.getMinVolume()
                        val loaded = MethodLoader.loadClass(
                            classId,
                            classOffset,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 5643).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 3, name)
                        method = loaded.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        MethodLoader.cache.put(1798546916, method)
                    }
                    (method as Method).invoke(null, state, firstProduct, firstTableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // secondTableChar reads table[first], not table[second]; the mixed char returned
                // below then replaces table[second].
                val secondProduct = keys[second].code * 32718
                val secondTableChar = table[first]
                val mixedChar = try {
                    var method = MethodLoader.cache.get(44862285)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val loaded = MethodLoader.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 26,
                            ExpandableListView.getPackedPositionType(0L) + 2440,
                            (Process.myPid() shr 22).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 2, name)
                        method = loaded.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        MethodLoader.cache.put(44862285, method)
                    }
                    (method as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table and key arrays are updated before the output char is computed, so each
                // char depends on every earlier step.
                table[second] = mixedChar
                // state.current is filled in by the reflective calls above; this key char is what
                // the output XOR uses.
                keys[second] = state.current
                val position = state.index
                val inputChar = inputChars[state.index]
                // mixedKey combines the updated key char, the input char at this position and
                // keyLong2 unmasked by keyMask.
                val mixedKey = (keys[second].code xor inputChar.code).toLong() xor (keyLong2 xor keyMask)
                val intKey = (keyInt.toLong() xor keyMask).toInt()
                val charKey = (keyChar.code.toLong() xor keyMask).toInt().toChar()
                // The output char is the low 16 bits of intKey XOR mixedKey XOR charKey, so only
                // the low bits of each constant reach the result.
                result[position] = (intKey.toLong() xor mixedKey xor charKey.code.toLong()).toInt().toChar()
                state.index++
            }
            // result has exactly inputChars.size chars, one per pass.
            output[0] = String(result)
        }
    }

    /** The capture's name and its six switches: the configuration's other shape. */
    class Flags(
        private val name: String?,
        val first: Boolean?,
        val second: Boolean?,
        val third: Boolean?,
        val fourth: Boolean?,
        val fifth: Boolean?,
        private val sixth: Boolean?
    ) {
        /**
         * Companion state is shared by every Flags instance and set once when the companion is
         * initialised.
         */
        companion object {
            private var keyBytes: ByteArray? = null
            private var keySeed: Int = 0
            // Key handed to the reflective character transform in decryptString
            private var charKey: Int = -1870008711
            init {
                keyBytes = byteArrayOf()
                keySeed = 0xBB
            }

            /**
             * The seed, negatedSeed and identityHash arguments are ignored; the result always
             * comes from additionalDecoyHelper, which returns the sixth switch.
             */
            @JvmStatic
    fun decryptChunk(arr: Array<Any>, seed: Int, negatedSeed: Int, identityHash: Int): Any? {
        return additionalDecoyHelper(arr)
    }

    /**
     * arr[0] must be a Flags, otherwise the cast throws ClassCastException.
     */
    private fun additionalDecoyHelper(arr: Array<Any>): Any? {
        val config = arr[0] as Flags

        return config.sixth
    }

    // Decodes a string: every char is offset, then passed through a transform method
    // that is resolved by reflection and cached; the result may be rotated and reversed.
    private fun decryptString(shift: Int, charSub: Boolean, seed: String?, offset: Int, length: Int, out: Array<Any?>) {
        // seed must hold at least length chars, because each pass reads input at the current index
        // with a non-null assertion.
        val input = seed?.toCharArray()

        val state = CipherState()
        val temp = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.current = input!![state.index]
            // offset is added to the char code before the transform, and the sum is truncated to
            // 16 bits by toChar.
            temp[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val c = temp[position]
            val charValue = try {
                // The transform and step methods are resolved once and cached in ReflectionCache
                // under fixed keys, like the lookups in CaptureConfig.
                var transform = ReflectionCache.methodCache.get(-636811389)
                if (transform == null) {
                    val owner = ReflectionCache.loadClass(
                        26 - TextUtils.indexOf("", '0', 0, 0),
                        2578 - View.MeasureSpec.getMode(0),
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    additionalDecoyB(-1, 0, 0, methodName)
                    transform = owner.getMethod(methodName[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-636811389, transform)
                }
                (transform as Method).invoke(null, c.code, charKey) as Char
            } catch (e: Throwable) {
                // Unwraps the reflective wrapper so the caller sees the exception thrown by the
                // transform itself.
                throw e.cause ?: e
            }
            temp[position] = charValue
            // The loop index is advanced by a reflectively resolved method
            try {
                var step = ReflectionCache.methodCache.get(698798718)
                if (step == null) {
                    val owner = ReflectionCache.loadClass(
                        Color.argb(0, 0, 0, 0) + 44,
                        1271 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        TextUtils.getOffsetBefore("", 0).toChar()
                    ) as Class<*>
                    val methodName = arrayOfNulls<Any>(1)
                    additionalDecoyB(-1, 0, 1, methodName)
                    step = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(698798718, step)
                }
                (step as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by shift: for "abcde" and shift 2 the first two chars move to the end,
        // giving "cdeab". shift must not exceed length; when shift equals length, as with
        // Color.rgb(0, 0, 0) + 16777227 = 11 against length Color.red(0) + 11 = 11, the copies
        // leave the array unchanged.
        if (shift > 0) {
            state.shift = shift
            val temp2 = CharArray(length)
            System.arraycopy(temp, 0, temp2, 0, length)
            System.arraycopy(temp2, 0, temp, length - state.shift, state.shift)
            System.arraycopy(temp2, state.shift, temp, 0, length - state.shift)
        }
        // Reverses the chars after any rotation, so "cdeab" becomes "baedc". As in the first loop,
        // the step method must advance state.index.
        if (charSub) {
            val tmp = CharArray(length)
            state.index = 0
            while (state.index < length) {
                tmp[state.index] = temp[length - state.index - 1]
                try {
                    var step = ReflectionCache.methodCache.get(698798718)
                    if (step == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(
                            44 - TextUtils.getOffsetBefore("", 0),
                            1272 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        additionalDecoyB(-1, 0, 1, methodName)
                        step = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(698798718, step)
                    }
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The reversed copy is written back element by element into temp, which is what
            // becomes the output.
            for (j in temp.indices) {
                temp[j] = tmp[j]
            }
        }

        out[0] = String(temp)
    }

    // Builds a short name from keyBytes, used to look up the reflective methods above
    private fun additionalDecoyB(keyOffset: Byte, lengthFactor: Byte, base: Byte, out: Array<Any?>) {
        // With lengthFactor 0, as in every call, length is 1, so the loop stores one byte and
        // returns before reading kb; base 0 yields the byte value 107 and base 1 yields 108.
        var keyIndex = keyOffset + 4
        val length = 1 - lengthFactor * 4
        val kb = keyBytes
        var seed = base + 107
        val tmp = ByteArray(length)
        var idx = 0
        // A null key array shifts the seed by length; the companion init sets keyBytes to an
        // array, so this applies only if that assignment is absent.
        if (kb == null) {
            seed += length
        }
        while (true) {
            tmp[idx] = seed.toByte()
            idx++
            keyIndex++
            if (idx == length) {
                // ISO-8859-1 maps each byte to the char with the same unsigned value.
                out[0] = String(tmp, Charsets.ISO_8859_1)
                return
            }
            seed += kb!![keyIndex]
        }
    }
        }

        /**
         * Uses == on nullable Booleans, so two nulls match and a null never equals true or false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Flags) return false

            return  name == other.name && first == other.first && second == other.second && third == other.third &&
                fourth == other.fourth && fifth == other.fifth && sixth == other.sixth
        }

        /**
         * A null field contributes 0, and fields are folded in declaration order with multiplier
         * 31, matching equals.
         */
        override fun hashCode(): Int{
            var h = name?.hashCode() ?: 0
            h = h * 31 + (first?.hashCode() ?: 0)
            h = h * 31 + (second?.hashCode() ?: 0)
            h = h * 31 + (third?.hashCode() ?: 0)
            h = h * 31 + (fourth?.hashCode() ?: 0)
            h = h * 31 + (fifth?.hashCode() ?: 0)
            h = h * 31 + (sixth?.hashCode() ?: 0)
            return h
        }

        /**
         * Builds alternating decrypted labels and values: the name, then each switch in order,
         * with a null switch printed as "null". The arguments to decryptString are platform calls
         * on zero inputs combined with constants, for example Color.alpha(0) + 220 = 220 as an
         * offset.
         */
        override fun toString(): String {
            val minVolume = AudioTrack.getMinVolume()
            val complexToFloat = TypedValue.complexToFloat(0)
            val val0 = arrayOfNulls<Any>(1)
    decryptString((22 -(Drawable.resolveOpacity(0, 0))), true, "",
        224 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 22, val0)
    val s1 = ((val0[0] as String).intern())
    val maxVolume = AudioTrack.getMaxVolume()
    val val1 = arrayOfNulls<Any>(1)
    decryptString((10 -(ViewConfiguration.getJumpTapTimeout() shr 16)), false, "",
        Color.alpha(0) + 220,
        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 14, val1)
    val s2 = ((val1[0] as String).intern())
    val s3 = ((first).toString())
    val val3 = arrayOfNulls<Any>(1)
    decryptString(Color.rgb(0, 0, 0) + 16777227, false, "",
        (KeyEvent.getMaxKeyCode() shr 16) + 215,
        Color.red(0) + 11, val3)
    val s4 = ((val3[0] as String).intern())
    val s5 = ((second).toString())
    val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
    val val5 = arrayOfNulls<Any>(1)
    decryptString(7 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), false, "",
        207 - ExpandableListView.getPackedPositionChild(0L),
        7 - (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1), val5)
    val s6 = ((val5[0] as String).intern())
    val s7 = ((third).toString())
    val val7 = arrayOfNulls<Any>(1)
    decryptString(6 - TextUtils.getOffsetAfter("", 0), true, "",
        219 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
        Color.green(0) + 12, val7)
    val s8 = ((val7[0] as String).intern())
    val s9 = ((fourth).toString())
    val val9 = arrayOfNulls<Any>(1)
    decryptString(KeyEvent.getModifierMetaStateMask().toByte() + 5, true, "",
        TextUtils.lastIndexOf("", '0', 0, 0) + 212,
        7 - View.resolveSizeAndState(0, 0, 0), val9)
    val s10 = ((val9[0] as String).intern())
    val s11 = ((fifth).toString())
    val elapsedRealtime = SystemClock.elapsedRealtime()
    val val11 = arrayOfNulls<Any>(1)
    decryptString(AndroidCharacter.getMirror('0').code - 45, false, "",
        (ViewConfiguration.getPressedStateDuration() shr 16) + 221,
        (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 11, val11)
    val s12 = ((val11[0] as String).intern())

    // The sixth switch is appended last, and the trailing empty string keeps the expression a
    // String even when sixth is null.
    return ((((((((((((s1 + name) + s2) + s3) + s4) + s5) + s6) + s7) + s8) + s9) + s10) + s11) + s12) + sixth + ""
        }

        fun getName(): String? = name

        /**
         * The seed arguments have no effect, since decryptChunk ignores them and returns sixth.
         */
        fun getSixthOrNull(): Boolean? = decryptChunk(arrayOf(this), -1281679010, 1281679010, System.identityHashCode(this)) as Boolean?
    }
}
