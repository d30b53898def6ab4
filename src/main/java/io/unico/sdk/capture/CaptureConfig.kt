package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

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
) : CaptureSettings {

    fun thirdText(): String = thirdText

    fun fourthText(): String = fourthText

    fun fifthText(): String = fifthText

    fun sixthText(): String = sixthText

    fun flag(): Boolean = flag

    fun seventhText(): String = seventhText

    fun option(): CaptureOption = option

    fun number(): Int = number

    fun details(): CaptureDetails = details

    fun displayHintViaHelper(): String {
        return CaptureConfig.dispatchField(arrayOf<Any?>(this), -227054199, 227054199, System.identityHashCode(this)) as String
    }

    fun displayHintViaHelperAlt(): String {
        return CaptureConfig.dispatchField(arrayOf<Any?>(this), 1356022443, -1356022442, System.identityHashCode(this)) as String
    }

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

    override fun hashCode(): Int {
        var result = firstText.hashCode()
        result = 31 * result + secondText.hashCode()
        result = 31 * result + thirdText.hashCode()
        result = 31 * result + fourthText.hashCode()
        result = 31 * result + fifthText.hashCode()
        result = 31 * result + sixthText.hashCode()
        result = 31 * result + if (flag) 1 else 0
        result = 31 * result + seventhText.hashCode()
        result = 31 * result + option.hashCode()
        result = 31 * result + number
        result = 31 * result + details.hashCode()
        return result
    }

    override fun toString(): String {
        val firstTextHolder = arrayOfNulls<Any>(1)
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

        return firstTextLabel + firstText + secondTextLabel + secondText + thirdTextLabel + thirdText +
            fourthTextLabel + fourthText + fifthTextLabel + fifthText + sixthTextLabel + sixthText +
            flagLabel + flag + seventhTextLabel + seventhText + optionLabel + optionText + numberLabel + number +
            (detailsHolder[0] as String).intern() + details + ""
    }

    companion object {
        private var keyBytes: ByteArray? = null
        private var keyCount: Int = 0

        private val keyLong = -6956232290533110808L
        private val keyChar = '\uf159'
        private val keyInt = -141954727
        private val keyLong2 = -4764711572975186139L
        private val keyMask = 0xB3507951F789F159uL.toLong()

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
            val selector = first * -661 + second * -661 +
                (identity.inv() or (notFirst or notSecond).inv()) * 1324 +
                ((identity or second).inv() or (first or identity).inv()) * -1324 +
                ((first or notSecond).inv() or (second or notFirst).inv()) * 662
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
            val size = iterations * 4 + 1
            var source = 3 - length * 3
            val bytes = keyBytes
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
                    output[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value += bytes!![source]
            }
        }

        private fun decodeString(input: String?, iterations: Int, output: Array<Any?>) {
            val chars = input?.toCharArray()
            val state = DecodeState()
            val decoded = DecodeState.prepare(keyLong xor 0xC6DF1A4DD63D7407uL.toLong(), chars, iterations)
            state.position = 4
            while (state.position < decoded.size) {
                state.offset = state.position - 4
                val index = state.position
                val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = keyLong
                val decodedChar = try {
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
                    throw e.cause ?: e
                }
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
            output[0] = String(decoded, 4, decoded.size - 4)
        }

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
            keys[0] = (keys[0].code xor c.code).toChar()
            table[2] = (table[2].code + offset).toChar()
            val result = CharArray(inputChars.size)
            state.index = 0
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
                table[second] = mixedChar
                keys[second] = state.current
                val position = state.index
                val inputChar = inputChars[state.index]
                val mixedKey = (keys[second].code xor inputChar.code).toLong() xor (keyLong2 xor keyMask)
                val intKey = (keyInt.toLong() xor keyMask).toInt()
                val charKey = (keyChar.code.toLong() xor keyMask).toInt().toChar()
                result[position] = (intKey.toLong() xor mixedKey xor charKey.code.toLong()).toInt().toChar()
                state.index++
            }
            output[0] = String(result)
        }
    }
}
