/*
 * Holds an optional flag and an optional list of entries, and exposes them as a two-entry map, a
 * hash and equality pair over both fields, and a text form. The map keys and the literal pieces of
 * the text form are built at call time by the companion's decode. decode first runs each character
 * through a reflectively resolved transform and masks the result with keyMask. It then copies the
 * results out while a second reflected helper moves a shared LongDecodeState cursor. Reflected
 * methods are looked up once, kept in ReflectiveLinker.methodCache under fixed ids, and named by
 * methodName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

class CaptureItemsPayload(
  private val flag: Boolean?,
  private val items: List<SerializableEntry>?,
) {
  private companion object {
    private val methodNameTable: ByteArray? = byteArrayOf()

    /**
     * Combined with a fixed constant and then XORed into every transformed character, so changing
     * it changes every decoded result.
     */
    private var keyMask: Long = 106252233794646658L

    /**
     * Converts each entry through its own toMap, keeping list order. A null list gives an empty
     * list, and the result is returned as a read-only list.
     */
    private fun toMaps(list: List<SerializableEntry>?): List<Map<String, Any?>> {
      val result = ArrayList<Map<String, Any?>>()
      if (list != null) {
        for (item in list) {
          result.add(item.toMap())
        }
      }
      return result.toList()
    }

    // Decodes an obfuscated string: every character is transformed and the cursor advanced
    // through helper methods that are loaded reflectively and cached by numeric id.
    private fun decode(encoded: String, key: Int, out: Array<Any?>) {
      val chars = encoded.toCharArray()
      val state = LongDecodeState()
      // The same state object is passed as both trailing arguments of each reflected call.
      state.key = key
      val length = chars.size
      val values = LongArray(length)
      state.index = 0
      try {
        // Only the reflected advance helper changes state.index inside this loop, so the loop ends
        // once that helper moves the cursor past the last character.
        while (state.index < chars.size) {
          // The position is captured before the helpers run, so the value lands at the character
          // being processed even if a call moves the cursor.
          val index = state.index
          val c = chars[state.index]
          // The helper is resolved on the first miss and cached under a fixed id, so later
          // iterations skip the class load and name building.
          var transform = ReflectiveLinker.methodCache.get(-1189392097)
          if (transform == null) {
            val clazz = ReflectiveLinker.loadClass(
              TextUtils.getCapsMode("", 0, 0) + 27,
              (android.os.Process.myTid() shr 22) + 2633,
              (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
            ) as Class<*>
            val zero: Byte = 0
            val name = arrayOfNulls<Any>(1)
            methodName(zero, zero.toInt(), zero.toShort(), name)
            transform = clazz.getMethod(
              name[0] as String,
              Int::class.javaPrimitiveType,
              Any::class.java,
              Any::class.java,
            )
            ReflectiveLinker.methodCache.put(-1189392097, transform)
          }
          // The character code goes in as an int, and the Long result is masked on the next line.
          val value = (transform as Method).invoke(null, c.code, state, state) as Long
          // Only the low 16 bits of each stored value survive, because the second pass converts it
          // with toInt().toChar().
          values[index] = value xor (keyMask xor 0xb1197bfa120771aaUL.toLong())

          var advance = ReflectiveLinker.methodCache.get(-731638236)
          if (advance == null) {
            val clazz = ReflectiveLinker.loadClass(
              TextUtils.getCapsMode("", 0, 0) + 46,
              2716 - Color.alpha(0),
              ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 45117).toChar(),
            ) as Class<*>
            val zero: Byte = 0
            val one = (zero + 1).toByte()
            val name = arrayOfNulls<Any>(1)
            methodName(zero, one.toInt(), (one - 1).toByte().toShort(), name)
            advance = clazz.getMethod(name[0] as String, Any::class.java, Any::class.java)
            ReflectiveLinker.methodCache.put(-731638236, advance)
          }
          (advance as Method).invoke(null, state, state)
        }

        // The second pass resets the shared cursor and rebuilds the text from the stored values in
        // the same order.
        val result = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
          result[state.index] = values[state.index].toInt().toChar()
          // This lookup uses the same id as the first pass, so a Method cached there is reused
          // here.
          var advance = ReflectiveLinker.methodCache.get(-731638236)
          if (advance == null) {
            val clazz = ReflectiveLinker.loadClass(
              TextUtils.lastIndexOf("", '0') + 47,
              (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2716,
              (45117 - View.combineMeasuredStates(0, 0)).toChar(),
            ) as Class<*>
            val zero: Byte = 0
            val one = (zero + 1).toByte()
            val name = arrayOfNulls<Any>(1)
            methodName(zero, one.toInt(), (one - 1).toByte().toShort(), name)
            advance = clazz.getMethod(name[0] as String, Any::class.java, Any::class.java)
            ReflectiveLinker.methodCache.put(-731638236, advance)
          }
          (advance as Method).invoke(null, state, state)
        }
        out[0] = String(result)
      } catch (e: Throwable) {
        // Reflective invocation wraps failures in InvocationTargetException, so the underlying
        // cause is rethrown when one is present.
        throw e.cause ?: e
      }
    }

    // Builds the name of a reflectively called helper from the byte table.
    private fun methodName(offset: Byte, seed: Int, length: Short, out: Array<Any?>) {
      // Produces length*3+1 characters. The first character is seed plus 67, and each later one
      // adds the next table byte to a running value, starting at index 4 minus twice offset. For
      // offset 0 and length 0, as in decode's calls, the size is 1, so the loop writes one byte
      // and returns without reading the table.
      var index = 4 - offset * 2
      val size = length * 3 + 1
      val table = methodNameTable
      var value = seed + 67
      val bytes = ByteArray(size)
      var position = -1
      val last = size - 1
      // A null table moves the start index by one and raises the value by the last position.
      if (table == null) {
        index++
        value += last
        position = -1
      }
      while (true) {
        position++
        bytes[position] = value.toByte()
        if (position == last) {
          // Each byte becomes the character of its unsigned value.
          out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
          return
        }
        // Table bytes are signed, so a step can lower the running value, which is truncated to a
        // byte when stored.
        val step = table!![index]
        index++
        value += step
      }
    }
  }


  /**
   * Both keys are decoded on every call and interned, so equal keys share one String instance. The
   * flag is stored as is and the items are converted through toMaps.
   */
  public fun toMap(): Map<String, Any?> {
    val firstKey = arrayOfNulls<Any>(1)
    decode("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 27259, firstKey)
    val secondKey = arrayOfNulls<Any>(1)
    decode("", (android.os.Process.myTid() shr 22) + 20743, secondKey)
    return mapOf(
      Pair(first = (firstKey[0] as String).intern(), second = flag),
      Pair(first = (secondKey[0] as String).intern(), second = toMaps(items)),
    )
  }

  /**
   * Uses the 31-multiplier scheme over the same two fields that equals compares, with 0 standing
   * for null.
   */
  override public fun hashCode(): Int = ((flag?.hashCode() ?: 0) * 31 +
      (items?.hashCode() ?: 0))


  override public fun equals(other: Any?): Boolean = when {
    this === other -> true
    other !is CaptureItemsPayload -> false
    flag != other.flag -> false
    // List equality compares element by element, so payloads with equal entries in the same order
    // are equal.
    !(items == other.items) -> false
    else -> true
  }


  /**
   * The result is the prefix, then the flag, the separator and the items, in that order, and a
   * null field prints as null.
   */
  override public fun toString(): String {
    val prefix = arrayOfNulls<Any>(1)
    decode("", TextUtils.indexOf("", "", 0) + 48751, prefix)
    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
    val separator = arrayOfNulls<Any>(1)
    decode("", (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 26153, separator)
    return "${(prefix[0] as String).intern()}$flag${(separator[0] as String).intern()}$items${""}"
  }

}
