/*
 * Holds an optional scale and timestamp and exposes them through a getter, a map, equality,
 * hashing and a text form. The map keys and the text labels are not literals: each is rebuilt at
 * call time by decodeString from fixed arguments. That function runs a per-character loop that
 * calls four helper methods, which it finds by reflection and caches by numeric id.
 * decodeKeyString produces the helper method names from keyBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Both fields are nullable and never reassigned, so equality and hashing stay stable for the life
 * of an instance.
 */
class FaceTecActivity(
    private val scale: Double?,
    private val timestamp: Long?
) {

  /**
   * Getter for scale.
   */
  fun scaleValue(): Double? {
    return scale
  }

  /**
   * Returns scale and timestamp as a map under their decoded keys.
   */
  fun toMap(): Map<String, Any?> {
    // The shift and mask come from a sign comparison plus a constant, so each can take only one of
    // three values and is the same on every call with these fixed inputs.
    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
    val scaleShift = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 999960004
    val threadTime = SystemClock.currentThreadTimeMillis()
    val scaleMask = ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 47475).toChar()
    val scaleOut = arrayOfNulls<Any>(1)
    decodeString(scaleShift, "\u0000\u0000\u0000\u0000", "", "", scaleMask, scaleOut)
    // The decoded text is interned, so repeated calls return the same String instance for the key.
    val scaleKey = (scaleOut[0] as String).intern()

    // Searching an empty string finds nothing, so this shift and the mask below are fixed values
    // that do not depend on device state.
    val timestampShift = TextUtils.indexOf("", '0', 0) - 2078019302
    val timestampMask = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
    val timestampOut = arrayOfNulls<Any>(1)
    decodeString(timestampShift, "\u0000\u0000\u0000\u0000", "", "", timestampMask, timestampOut)
    val timestampKey = (timestampOut[0] as String).intern()

    // If both decoded keys came out equal, mapOf would keep only the last pair, and the map would
    // hold just the timestamp.
    return mapOf(scaleKey to scale, timestampKey to timestamp)
  }

  /**
   * Compares both values with object equality.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FaceTecActivity) return false

    // Comparing through Any? uses boxed equals rather than numeric ==, so for example 0.0 and -0.0
    // count as different here.
    if (scale as Any? != other.scale) return false

    return timestamp == other.timestamp
  }

  override fun hashCode(): Int {
    // On a nullable receiver, Kotlin's hashCode returns 0 for null, so a null scale or timestamp
    // still gives a defined hash.
    var result = scale.hashCode()
    result = 31 * result + timestamp.hashCode()
    return result
  }

  override fun toString(): String {
    // An empty name is not a known key code or group name, so these calls act as fixed inputs for
    // the label's shift and mask.
    val prefixShift = KeyEvent.keyCodeFromString("")
    val prefixMask = (56212 - Process.getGidForName("")).toChar()
    val prefixOut = arrayOfNulls<Any>(1)
    decodeString(prefixShift, "\u0000\u0000\u0000\u0000", "", "", prefixMask, prefixOut)
    val prefix = (prefixOut[0] as String).intern()
    // A null scale prints as the text null and does not throw.
    val scaleText = scale.toString()

    val separatorShift = TextUtils.indexOf("", "", 0)
    val separatorMask = ExpandableListView.getPackedPositionType(0L).toChar()
    val separatorOut = arrayOfNulls<Any>(1)
    decodeString(separatorShift, "\u0000\u0000\u0000\u0000", "", "", separatorMask, separatorOut)

    // The result is the decoded prefix, then scale, then the decoded separator, then timestamp;
    // the trailing empty string only forces string concatenation.
    return prefix + scaleText + (separatorOut[0] as String).intern() + timestamp + ""
  }

  companion object {
    /**
     * This byte array is the only source decodeKeyString reads when it builds helper method names.
     */
    private val keyBytes: ByteArray = byteArrayOf()

    private const val keyChar: Char = '\u9886'
    private const val keyInt: Int = -141954727
    private const val keyLong: Long = -5525783349831274151L

    // Equals 0xb3507951f789f159 as a signed long.
    private const val KEY_MASK: Long = -0x4caf86ae08760ea7L

    /**
     * Decodes [data] into out[0], stepping a key schedule through helper methods
     * that are looked up reflectively and cached by numeric id.
     */
    @JvmStatic
    private fun decodeString(
        shift: Int,
        keyText: String,
        data: String,
        seedText: String,
        seedMask: Char,
        out: Array<Any?>
    ) {
      // Copies of the seed and key are made so the loop can change them without touching the
      // callers' strings.
      val seed = seedText.toCharArray()
      val source = data.toCharArray()
      val key = keyText.toCharArray()
      val state = DecodeState()
      val mixedSeed = CharArray(seed.size)
      val mixedKey = CharArray(key.size)
      System.arraycopy(seed, 0, mixedSeed, 0, seed.size)
      System.arraycopy(key, 0, mixedKey, 0, key.size)
      // Only slot 0 of the seed takes the mask and only slot 2 of the key takes the shift, so
      // these two arguments affect the output only through those slots.
      mixedSeed[0] = (mixedSeed[0].code xor seedMask.code).toChar()
      mixedKey[2] = (mixedKey[2].code + shift.toChar().code).toChar()
      val result = CharArray(source.size)
      // The index lives in the shared DecodeState because the reflective helpers read and update
      // it along with nextChar.
      state.index = 0

      // Each pass makes exactly one output character, so the result has the same length as data.
      while (state.index < result.size) {
        val readIndex = try {
          // A helper is looked up once under its id and then reused from methodCache, so the class
          // load and name decoding happen only on the first call.
          var method = ReflectionHelper.methodCache[1701627852]
          if (method == null) {
            val type = ReflectionHelper.loadClass(
                View.MeasureSpec.getSize(0) + 27,
                Color.argb(0, 0, 0, 0) + 2012,
                (Color.green(0) + 33769).toChar()
            ) as Class<*>
            val size = keyBytes.size.toByte()
            val name = arrayOfNulls<Any>(1)
            decodeKeyString(0, size.toInt(), (size - 4).toByte().toInt(), name)
            method = type.getMethod(name[0] as String, Any::class.java)
            ReflectionHelper.methodCache[1701627852] = method
          }
          (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
          // Throwing the cause unwraps reflection's wrapper exception, so callers see the helper's
          // own exception whenever one is present.
          throw e.cause ?: e
        }

        val writeIndex = try {
          var method = ReflectionHelper.methodCache[1686150497]
          if (method == null) {
            val type = ReflectionHelper.loadClass(
                55 - (ViewConfiguration.getLongPressTimeout() shr 16),
                -16776124 - Color.rgb(0, 0, 0),
                Color.green(0).toChar()
            ) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeKeyString(0, 0, 0, name)
            method = type.getMethod(name[0] as String, Any::class.java)
            ReflectionHelper.methodCache[1686150497] = method
          }
          (method as Method).invoke(null, state) as Int
        } catch (e: Throwable) {
          throw e.cause ?: e
        }

        // The seed slot cycles every four characters; for example, index 5 reads mixedSeed[1].
        val mixed = mixedSeed[state.index % 4].code * 32718
        val readChar = mixedKey[readIndex]
        try {
          var method = ReflectionHelper.methodCache[1798546916]
          if (method == null) {
            val first = (ViewConfiguration.getTapTimeout() shr 16) + 28
            val second = View.MeasureSpec.getMode(0) + 2522
            val length = PointF.length(0.0f, 0.0f)
            val type = ReflectionHelper.loadClass(
                first,
                second,
                (5643 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar()
            ) as Class<*>
            val head = keyBytes[0]
            val name = arrayOfNulls<Any>(1)
            decodeKeyString(0, head.toInt(), (head - 3).toByte().toInt(), name)
            method = type.getMethod(
                name[0] as String,
                Any::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            ReflectionHelper.methodCache[1798546916] = method
          }
          (method as Method).invoke(null, state, mixed, readChar.code)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }

        // The key character is read at readIndex but written back at writeIndex, so the two
        // indices from the helpers choose a swap-like update.
        val swapMixed = mixedSeed[writeIndex].code * 32718
        val swapChar = mixedKey[readIndex]
        val replaced = try {
          var method = ReflectionHelper.methodCache[44862285]
          if (method == null) {
            val first = 27 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            val second = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2440
            val complex = TypedValue.complexToFloat(0)
            val type = ReflectionHelper.loadClass(
                first,
                second,
                (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toChar()
            ) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeKeyString(0, 2, 0, name)
            method = type.getMethod(
                name[0] as String,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            ReflectionHelper.methodCache[44862285] = method
          }
          (method as Method).invoke(null, swapMixed, swapChar.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }

        // Both arrays are updated before this character is blended, so later characters depend on
        // every earlier step.
        mixedKey[writeIndex] = replaced
        mixedSeed[writeIndex] = state.nextChar
        val position = state.index
        val dataChar = source[state.index]
        // The output character is the XOR of the updated seed character, the data character and
        // the masked constants, cut down to 16 bits.
        val blended = mixedSeed[writeIndex].code.toLong() xor dataChar.code.toLong() xor (keyLong xor KEY_MASK)
        result[position] = ((keyInt.toLong() xor KEY_MASK).toInt().toLong() xor blended xor
            (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
        state.index++
      }
      // Only out[0] is written, so callers pass one-element arrays and cast the result to String.
      out[0] = String(result)
    }

    /**
     * Builds a method name from [keyBytes] into out[0].
     */
    @JvmStatic
    private fun decodeKeyString(offsetSeed: Int, valueSeed: Int, lengthSeed: Int, out: Array<Any?>) {
      // The length comes only from lengthSeed; for example, 0 gives length 1, and -1 gives length
      // 4.
      val length = 1 - lengthSeed * 3
      val bytes = keyBytes
      // The first decoded byte is 116 minus valueSeed, and each later byte subtracts the next byte
      // of keyBytes.
      var value = 116 - valueSeed
      var position = 3 - offsetSeed * 2
      val decoded = ByteArray(length)
      val last = length - 1
      var index = 0
      while (true) {
        // The position moves forward before the loop reads keyBytes, so with offsetSeed 0 the
        // first byte read is at index 4.
        position++
        decoded[index] = value.toByte()
        // The loop ends only after index reaches length minus one, so a length of 1 returns after
        // writing one byte and reads nothing from keyBytes.
        if (index == last) {
          // Each byte becomes the char with the same low eight bits.
          out[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
          return
        }
        index++
        value -= bytes[position]
      }
    }
  }
}
