/*
 * Encrypts a request body with two new random strings, 32 and 12 characters long, either returning
 * just the ciphertext or wrapping it in a JSON envelope. For the envelope, the two strings are
 * written into `payload`, whose JSON text is encrypted by the KeyEncryptor, and then the encrypted
 * body, that wrapped payload and the two strings go into `previewPayload`, whose text is returned.
 * Every JSON key name, and the alphabet for the random strings, comes from two in-class string
 * decoders. These decoders read companion tables and call helper methods that they look up by
 * reflection through ReflectionBridge and cache by integer id. The companion counters stateA and
 * stateB are static and unsynchronized, are updated on entry to and exit from each public method,
 * and choose branches, so all instances and threads share them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import org.json.JSONObject
import java.lang.reflect.Method
import java.security.SecureRandom
import kotlin.text.Charsets

/**
 * The two JSONObjects are supplied by the caller and changed in place by every envelope call, so
 * repeated calls overwrite the same keys rather than starting from empty objects.
 */
class UnicoCheckLoaderloadSdkInjections14(
    private val loader: PayloadCipher,
    private val encoder: KeyEncryptor,
    private val payload: JSONObject,
    private val previewPayload: JSONObject
) : RequestEncryptor {

    /**
     * Only an even `entry` encrypts; an odd one reads the body and throws NullPointerException.
     * Because stateA starts at 1 and every update keeps it odd, entry is even in practice. For
     * example, stateA 1 gives entry 4, so stateB is 4, exit is 129 and stateA becomes 1 again.
     */
    override fun encrypt(request: UnicoCheckLoaderloadSdkInjections18): String {
        val entry = stateA + 3
        stateB = entry % 128
        if (entry % 2 == 0) {
            // A null result from the cipher is returned as an empty string rather than null.
            val encrypted = loader.encrypt(request.getBody(), randomString(32), randomString(12)) ?: ""
            val exit = stateB + 125
            stateA = exit % 128
            if (exit % 2 == 0) {
                // Opaque predicate: the division traps when this branch is taken.
                val trap = 31 / 0
            }
            // The returned text is the cipher output only; the two random strings are not
            // returned, so the caller cannot read them back from this path.
            return encrypted
        }
        request.getBody()
        throw NullPointerException()
    }

    // Encrypts the body with two random secrets and stores them, wrapped by the key encryptor, next to it.
    override fun encryptWithEnvelope(request: UnicoCheckLoaderloadSdkInjections18): String {
        // This value of stateB is overwritten by randomString before anything reads it.
        stateB = (stateA + 77) % 128
        val randomString = randomString(32)
        val randomString2 = randomString(12)
        // Unlike encrypt there is no fallback for null here; org.json's put with a null value
        // removes the key instead of storing it, so a null result would drop the body entry from
        // previewPayload.
        val encryptedBody = loader.encrypt(request.getBody(), randomString, randomString2)

        // Each key name is decoded into a one-element array and cast to String. The argument
        // expressions are built from platform calls that give fixed results, so each call site
        // always asks for the same key.
        val firstKeyArgs = arrayOfNulls<Any>(1)
        getReturnCode(
            -TextUtils.indexOf("", '0', 0, 0),
            "",
            (111 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
            firstKeyArgs
        )
        // Storing the strings in the shared payload means its JSON text, encrypted below, carries
        // whatever other entries the caller put there too.
        payload.put((firstKeyArgs[0] as String).intern(), randomString)

        val secondKeyArgs = arrayOfNulls<Any>(1)
        getReturnCode(
            SystemClock.uptimeMillis().compareTo(0L),
            "",
            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 8).toByte(),
            secondKeyArgs
        )
        payload.put((secondKeyArgs[0] as String).intern(), randomString2)

        // This must run after both puts into payload; encrypting earlier would wrap the old random
        // strings or none at all.
        val encode = encoder.encrypt(payload.toString())

        val bodyKeyArgs = arrayOfNulls<Any>(1)
        getReturnCode(
            8 - ExpandableListView.getPackedPositionChild(0L),
            "",
            ((ViewConfiguration.getScrollBarSize() shr 8) + 84).toByte(),
            bodyKeyArgs
        )
        // previewPayload receives the encrypted body, the encrypted payload and the two raw random
        // strings, each under a decoded key; the last two keys come from decodeString, not
        // getReturnCode.
        previewPayload.put((bodyKeyArgs[0] as String).intern(), encryptedBody)

        val envelopeKeyArgs = arrayOfNulls<Any>(1)
        getReturnCode(
            TextUtils.getOffsetBefore("", 0) + 10,
            "",
            (33 - Color.alpha(0)).toByte(),
            envelopeKeyArgs
        )
        previewPayload.put((envelopeKeyArgs[0] as String).intern(), encode)

        val thirdKeyArgs = arrayOfNulls<Any>(1)
        decodeString(
            11 - (ViewConfiguration.getTapTimeout() shr 16),
            "",
            KeyEvent.getModifierMetaStateMask().toByte() + 293,
            false,
            11 - Color.alpha(0),
            thirdKeyArgs
        )
        previewPayload.put((thirdKeyArgs[0] as String).intern(), randomString)

        val fourthKeyArgs = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.lastIndexOf("", '0') + 8,
            "",
            294 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
            true,
            TextUtils.getCapsMode("", 0, 0) + 10,
            fourthKeyArgs
        )
        previewPayload.put((fourthKeyArgs[0] as String).intern(), randomString2)

        // The returned string is a snapshot; previewPayload keeps these entries until the next
        // call replaces them.
        val envelope = previewPayload.toString()
        // stateB here is the value left by the second randomString call, which is stateA+37 mod
        // 128 and even when stateA is odd. So exit is odd, the trap is skipped and stateA stays
        // odd.
        val exit = stateB + 53
        stateA = exit % 128
        if (exit % 2 == 0) {
            val trap = 97 / 0
        }
        return envelope
    }

    companion object {
        /**
         * Byte deltas read by buildDecodeKey, starting at its offset; set by initEncodedData
         * before any decoding.
         */
        private var encodedData: ByteArray? = null
        private var encodedSeed = 0
        /**
         * Rotation key passed, with each shifted character, to the reflected helper in
         * decodeString.
         */
        private var xorKey = 0
        /**
         * Mapped through the cached reflected method in getReturnCode; the resulting char code is
         * used as the table row width.
         */
        private var xorChar = '\u0000'
        /**
         * Substitution table for getReturnCode; each call maps every entry through a reflected
         * method into a fresh array and leaves this array itself unchanged.
         */
        private var charTable: CharArray? = null
        /**
         * The parity of sequenceCounter selects how getReturnCode reads each pair; sequenceCounter
         * and sequenceIndex are rewritten mod 128 throughout both decoders.
         */
        private var sequenceCounter = 0
        private var sequenceIndex = 0
        /**
         * stateA and stateB gate the opaque branches of the public methods and of init; the
         * methods depend on stateA staying odd.
         */
        private var stateB = 0
        private var stateA = 0

        /**
         * The seven constants are decoded once in the companion init and exposed as plain static
         * fields to Java callers.
         */
        @JvmField
        @java.lang.Deprecated
        var keyOne: String

        @JvmField
        @java.lang.Deprecated
        var keyTwo: String

        @JvmField
        @java.lang.Deprecated
        var keyThree: String

        @JvmField
        @java.lang.Deprecated
        var keyFour: String

        @JvmField
        @java.lang.Deprecated
        var keyFive: String

        @JvmField
        @java.lang.Deprecated
        var keySix: String

        @JvmField
        @java.lang.Deprecated
        var keySeven: String

        /**
         * The order matters: initEncodedData and initCharTables must run before the first decoder
         * call, because the decoders read encodedData, charTable, xorChar and xorKey, and each key
         * below is decoded in sequence.
         */
        init {
            initEncodedData()
            sequenceCounter = 0
            // Starting stateA at 1 sets up the odd-parity invariant that the branch checks rely
            // on.
            sequenceIndex = 1
            stateB = 0
            stateA = 1
            initCharTables()

            val keyOneArgs = arrayOfNulls<Any>(1)
            getReturnCode(
                View.MeasureSpec.getMode(0) + 70,
                "",
                (72 - KeyEvent.normalizeMetaState(0)).toByte(),
                keyOneArgs
            )
            keyOne = (keyOneArgs[0] as String).intern()

            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val keyTwoSeed = (packedPositionForChild.compareTo(0L) + 85).toByte()
            val keyTwoArgs = arrayOfNulls<Any>(1)
            getReturnCode(elapsedCpuTime.compareTo(0L) + 8, "", keyTwoSeed, keyTwoArgs)
            keyTwo = (keyTwoArgs[0] as String).intern()

            val keyThreeArgs = arrayOfNulls<Any>(1)
            decodeString(
                7 - Color.alpha(0),
                "",
                294 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                true,
                10 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                keyThreeArgs
            )
            keyThree = (keyThreeArgs[0] as String).intern()

            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val keyFourShift = 11 - packedPositionForGroup.compareTo(0L)
            val keyFourOffset = 292 - (ViewConfiguration.getScrollBarSize() shr 8)
            val packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0)
            val keyFourLength = packedPositionForGroup1.compareTo(0L) + 11
            val keyFourArgs = arrayOfNulls<Any>(1)
            decodeString(keyFourShift, "", keyFourOffset, false, keyFourLength, keyFourArgs)
            keyFour = (keyFourArgs[0] as String).intern()

            val scrollFriction = ViewConfiguration.getScrollFriction()
            val keyFiveLength = 11 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
            val keyFiveSeed = (33 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
            val keyFiveArgs = arrayOfNulls<Any>(1)
            getReturnCode(keyFiveLength, "", keyFiveSeed, keyFiveArgs)
            keyFive = (keyFiveArgs[0] as String).intern()

            val keySixLength = 1 - Color.blue(0)
            val elapsedCpuTime1 = android.os.Process.getElapsedCpuTime()
            val keySixSeed = (elapsedCpuTime1.compareTo(0L) + 7).toByte()
            val keySixArgs = arrayOfNulls<Any>(1)
            getReturnCode(keySixLength, "", keySixSeed, keySixArgs)
            keySix = (keySixArgs[0] as String).intern()

            val keySevenArgs = arrayOfNulls<Any>(1)
            getReturnCode(
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1,
                "",
                (111 - TextUtils.getOffsetAfter("", 0)).toByte(),
                keySevenArgs
            )
            keySeven = (keySevenArgs[0] as String).intern()

            // With stateA still 1, tail is 16 and even, so the trap is skipped; the decoders above
            // never touch stateA.
            val tail = stateA + 15
            stateB = tail % 128
            if (tail % 2 != 0) {
                val trap = 33 / 0
            }
        }

        /**
         * Builds a string of `length` characters, each picked uniformly by SecureRandom from a
         * decoded alphabet.
         */
        private fun randomString(length: Int): String {
            val random = SecureRandom()
            val builder = StringBuilder(length)
            stateB = (stateA + 69) % 128
            repeat(length) {
                val alphabetArgs = arrayOfNulls<Any>(1)
                getReturnCode(
                    70 - View.MeasureSpec.getMode(0),
                    "",
                    (71 - TextUtils.indexOf("", '0')).toByte(),
                    alphabetArgs
                )
                // The alphabet is decoded again for every character, once to bound nextInt and
                // once to index into it.
                val nextInt = random.nextInt((alphabetArgs[0] as String).intern().length)
                val currentThreadTime = SystemClock.currentThreadTimeMillis()
                val charsetArgs = arrayOfNulls<Any>(1)
                getReturnCode(
                    currentThreadTime.compareTo(-1L) + 69,
                    "",
                    (72 - Color.red(0)).toByte(),
                    charsetArgs
                )
                // The two getReturnCode calls evaluate to the same length and key, since thread
                // CPU time compares above -1, so the index drawn from the first string's length is
                // valid in the second.
                builder.append((charsetArgs[0] as String).intern()[nextInt])
            }
            val result = builder.toString()
            // This is the last write to stateB before encryptWithEnvelope reads it at exit,
            // because the decoder calls in between do not touch stateB.
            stateB = (stateA + 37) % 128
            return result
        }

        // Decodes an obfuscated string by rotating and pairwise substituting it against the character table.
        @JvmStatic
        private fun getReturnCode(length: Int, encoded: String?, key: Byte, out: Array<Any?>) {
            val chars: CharArray?
            if (encoded != null) {
                // `encoded` is only converted to chars here; a null input leaves `chars` null, and
                // the later `!!` reads then throw.
                sequenceIndex = (sequenceCounter + 43) % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // Every reflected helper below receives this object as all of its object arguments.
            // Its row and column fields are not set in this method, so their values are whatever
            // those calls leave in it.
            val state = PairCipherState()
            // The table is mapped through the same cached helper on every call, so the decoded
            // table is rebuilt each time rather than stored.
            var table = charTable
            if (table != null) {
                val tableLength = table.size
                val plainTable = CharArray(tableLength)
                for (position in 0 until tableLength) {
                    val current = table[position]
                    plainTable[position] = try {
                        // methodCache is keyed by integer id, and on a miss the class is loaded,
                        // the method name is decoded by buildDecodeKey and the method is cached.
                        // This id is shared with the lookup below, so whichever site runs first
                        // fills it and the other site's lookup is skipped.
                        var method = ReflectionBridge.methodCache.get(2012443835)
                        if (method == null) {
                            val loaded = ReflectionBridge.loadClass(
                                29 - Drawable.resolveOpacity(0, 0),
                                Color.green(0) + 3000,
                                TextUtils.getOffsetAfter("", 0).toChar()
                            ) as Class<*>
                            val nameArgs = arrayOfNulls<Any>(1)
                            buildDecodeKey(0, 0, 0, nameArgs)
                            method = loaded.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(2012443835, method)
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the reflective wrapper, so callers see the
                        // helper's own exception.
                        throw e.cause ?: e
                    }
                }
                sequenceIndex = (sequenceCounter + 97) % 128
                table = plainTable
            }

            // tableWidth becomes the row width w in every `row * w + column` cell index below.
            val tableWidth = try {
                var method = ReflectionBridge.methodCache.get(2012443835)
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val loaded = ReflectionBridge.loadClass(
                        28 - TextUtils.lastIndexOf("", '0'),
                        3000 - (ViewConfiguration.getScrollBarSize() shr 8),
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                    ) as Class<*>
                    val nameArgs = arrayOfNulls<Any>(1)
                    buildDecodeKey(0, 0, 0, nameArgs)
                    method = loaded.getMethod(nameArgs[0] as String, Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache.put(2012443835, method)
                }
                (method as Method).invoke(null, xorChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // For an odd length the last character is decoded alone by subtracting `key`, and
            // pairs cover the even prefix; for example, length 5 gives pairLength 4, decodes
            // chars[4] alone and then handles pairs (0,1) and (2,3).
            val decoded = CharArray(length)
            val pairLength: Int
            if (length % 2 != 0) {
                pairLength = length - 1
                decoded[pairLength] = (chars!![pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            // At least one full pair is required; lengths 0 and 1 skip straight to the final mask.
            if (pairLength > 1) {
                sequenceIndex = (sequenceCounter + 11) % 128
                state.index = 0
                while (state.index < pairLength) {
                    val step = sequenceCounter + 123
                    sequenceIndex = step % 128
                    // An even step pairs chars[index] with chars[index ushr 1], and an odd step
                    // pairs it with the next character.
                    if (step % 2 == 0) {
                        state.first = chars!![state.index]
                        state.second = chars[state.index ushr 1]
                    } else {
                        state.first = chars!![state.index]
                        state.second = chars[state.index + 1]
                    }
                    // Equal characters bypass the table and are both decoded by subtracting `key`,
                    // the same as the odd tail.
                    if (state.first == state.second) {
                        decoded[state.index] = (state.first.code - key).toChar()
                        decoded[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        val located = try {
                            var method = ReflectionBridge.methodCache.get(-1628500186)
                            if (method == null) {
                                val loaded = ReflectionBridge.loadClass(
                                    30 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                                    3112 - TextUtils.lastIndexOf("", '0', 0),
                                    ((android.os.Process.myPid() shr 22) + 26766).toChar()
                                ) as Class<*>
                                val nameArgs = arrayOfNulls<Any>(1)
                                buildDecodeKey(0, (0 or 0x38).toShort(), 0, nameArgs)
                                method = loaded.getMethod(
                                    nameArgs[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionBridge.methodCache.put(-1628500186, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, tableWidth.code,
                                state, state, tableWidth.code,
                                state, state, tableWidth.code,
                                state, state, tableWidth.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the helper's result equals secondColumn, the first cell comes from
                        // a second reflected helper and the second cell is
                        // secondRow*w+secondColumn.
                        if (located == state.secondColumn) {
                            sequenceCounter = (sequenceIndex + 87) % 128
                            val firstCell = try {
                                var method = ReflectionBridge.methodCache.get(649808315)
                                if (method == null) {
                                    val loaded = ReflectionBridge.loadClass(
                                        27 - (android.os.Process.myTid() shr 22),
                                        2633 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                                    ) as Class<*>
                                    val nameArgs = arrayOfNulls<Any>(1)
                                    buildDecodeKey(0, (-encodedData!![3]).toByte().toShort(), 0, nameArgs)
                                    method = loaded.getMethod(
                                        nameArgs[0] as String,
                                        Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                    ReflectionBridge.methodCache.put(649808315, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state,
                                    tableWidth.code, tableWidth.code,
                                    state, state,
                                    tableWidth.code, tableWidth.code,
                                    state, tableWidth.code,
                                    state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondCell = state.secondRow * tableWidth.code + state.secondColumn
                            decoded[state.index] = table!![firstCell]
                            decoded[state.index + 1] = table[secondCell]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + tableWidth.code - 1) % tableWidth.code
                            state.secondColumn = (state.secondColumn + tableWidth.code - 1) % tableWidth.code
                            val firstCell = state.firstRow * tableWidth.code + state.firstColumn
                            val secondCell = state.secondRow * tableWidth.code + state.secondColumn
                            decoded[state.index] = table!![firstCell]
                            decoded[state.index + 1] = table[secondCell]
                        } else {
                            // Different rows and columns: each character takes its own row and the
                            // other character's column.
                            val firstCell = state.firstRow * tableWidth.code + state.secondColumn
                            val secondCell = state.secondRow * tableWidth.code + state.firstColumn
                            decoded[state.index] = table!![firstCell]
                            decoded[state.index + 1] = table[secondCell]
                        }
                    }
                    state.index += 2
                }
            }
            // Every character, including the odd tail and the equal-pair cases, is XORed with the
            // same fixed mask as the last step.
            for (position in 0 until length) {
                decoded[position] = (decoded[position].code xor 0x359a).toChar()
            }
            // Callers pass a one-element array and cast out[0] to String.
            out[0] = String(decoded)
        }

        // Decodes an obfuscated string by shifting, rotating and optionally reversing its characters.
        @JvmStatic
        private fun decodeString(
            shift: Int,
            encoded: String?,
            offset: Int,
            reverse: Boolean,
            length: Int,
            out: Array<Any?>
        ) {
            // sequenceIndex is updated on entry even when `encoded` is null.
            val entry = sequenceCounter + 51
            var counter = entry % 128
            sequenceIndex = counter
            val chars: CharArray?
            if (encoded == null) {
                chars = null
            } else {
                counter += 87
                sequenceCounter = counter % 128
                if (counter % 2 != 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            }
            // ShiftCipherState carries the index, the current char and the shift between this
            // method and the reflected helper with id 698798718.
            val state = ShiftCipherState()
            var decoded = CharArray(length)
            state.index = 0
            // state.index is not incremented in this method; the loop advances only through
            // changes that the helper call at the end of each pass makes to state.
            while (state.index < length) {
                sequenceIndex = (sequenceCounter + 45) % 128
                state.current = chars!![state.index]
                // Each character is first offset by `offset`, then replaced by the helper's result
                // for that value and xorKey.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = decoded[position]
                val rotationKey = xorKey
                val transformed = try {
                    var method = ReflectionBridge.methodCache.get(-636811389)
                    if (method == null) {
                        val loaded = ReflectionBridge.loadClass(
                            Color.blue(0) + 27,
                            TextUtils.lastIndexOf("", '0', 0) + 2579,
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar()
                        ) as Class<*>
                        val nameArgs = arrayOfNulls<Any>(1)
                        buildDecodeKey(0, (0 or 0xf).toShort(), 0, nameArgs)
                        method = loaded.getMethod(
                            nameArgs[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-636811389, method)
                    }
                    (method as Method).invoke(null, shifted.code, rotationKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The transformed char overwrites the offset char in place, so only the helper's
                // output survives into the shift and reverse steps.
                decoded[position] = transformed
                try {
                    var method = ReflectionBridge.methodCache.get(698798718)
                    if (method == null) {
                        val loaded = ReflectionBridge.loadClass(
                            44 - View.getDefaultSize(0, 0),
                            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1270,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val nameArgs = arrayOfNulls<Any>(1)
                        buildDecodeKey(0, (0 or 0xe).toShort(), 0, nameArgs)
                        method = loaded.getMethod(nameArgs[0] as String, Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(698798718, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates the result left by `shift`; for example, "abcde" with shift 2 becomes
            // "cdeab". A shift larger than `length` makes arraycopy throw, and zero or a negative
            // shift leaves the order unchanged.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                // The source is a copy because decoded is both read and overwritten; copying in
                // place would move characters that have already been moved.
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
                sequenceIndex = (sequenceCounter + 17) % 128
            }
            // Reversal writes into a new array, and as in the first loop, state.index is advanced
            // only by the helper call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var method = ReflectionBridge.methodCache.get(698798718)
                        if (method == null) {
                            val loaded = ReflectionBridge.loadClass(
                                Color.green(0) + 44,
                                1270 - TextUtils.indexOf("", '0'),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val nameArgs = arrayOfNulls<Any>(1)
                            buildDecodeKey(0, (0 or 0xe).toShort(), 0, nameArgs)
                            method = loaded.getMethod(nameArgs[0] as String, Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(698798718, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sequenceIndex = (sequenceCounter + 3) % 128
                decoded = reversed
            }
            // The rotation is applied before the reversal, so swapping these two steps would
            // produce a different string for the same input.
            val result = String(decoded)
            sequenceIndex = (sequenceCounter + 61) % 128
            out[0] = result
        }

        // Decodes a reflected method name from encodedData into out[0].
        @JvmStatic
        private fun buildDecodeKey(lengthSeed: Short, valueSeed: Short, offsetSeed: Int, out: Array<Any?>) {
            // All shown callers pass 0 for lengthSeed and offsetSeed, so the length is 1 and the
            // offset is 4; only valueSeed changes the first byte.
            var offset = 4 - offsetSeed * 3
            val length = 1 - lengthSeed * 4
            var value = 122 - valueSeed
            val bytes = encodedData
            val result = ByteArray(length)
            val last = length - 1
            var position: Int
            if (bytes == null) {
                offset++
                position = 0
                value = last + value
            } else {
                position = 0
            }
            // The result is a running sum: each byte is the previous value plus the next delta
            // from encodedData; for example, a start of 100 with deltas 3 and -2 gives 100, 103,
            // 101. With length 1 the loop returns after the first write and never reads
            // encodedData.
            while (true) {
                result[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The Java String(byte[], int hibyte) constructor turns each byte into a char
                    // with a high byte of 0; values are truncated to 8 bits by toByte first.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // The offset advances one byte per output character, so a length n result reads
                // n-1 deltas starting at the initial offset.
                val delta = bytes!![offset]
                offset++
                position = next
                value = delta + value
            }
        }

        /**
         * Must run before any buildDecodeKey call, which is why it is the first step of the
         * companion init.
         */
        @JvmStatic
        private fun initEncodedData() {
            encodedData = ByteArray(0)
            encodedSeed = 37
        }

        /**
         * Installs charTable, xorChar and xorKey together; getReturnCode and decodeString read
         * them, so this must run before the first key is decoded.
         */
        @JvmStatic
        private fun initCharTables() {
            charTable = CharArray(0)
            xorChar = '\ue9ab'
            xorKey = -1870008636
        }
    }
}
