/*
 * Adapts an IntValueStore to NumericValueSource: getValue reads one int under a decoded key and
 * widens it to Double, or returns null when the store has nothing. The key comes from the
 * companion's decode. decode can first remap the alphabet one character at a time through a
 * reflected helper, then gets a shift from shiftSeed through another helper. It builds the string
 * by walking the chosen input from its last element to its first. The flags decodeFromBytes and
 * decodeFromChars choose the input and are checked in that order; the int array is used only when
 * both are false.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

public class IntStoreValueSource(
  private val source: IntValueStore,
) : NumericValueSource {
  private companion object {
    private val methodNameTable: ByteArray? = byteArrayOf()

    /**
     * Checked first in decode; while it is true, the Latin-1 string is the input and the other two
     * are ignored.
     */
    private var decodeFromBytes: Boolean = true

    /**
     * Consulted only when decodeFromBytes is false.
     */
    private var decodeFromChars: Boolean = true

    /**
     * When null, decode skips the per-character remapping step.
     */
    private var alphabet: CharArray? = charArrayOf()

    /**
     * Passed to the shifter helper, whose result is subtracted from every output character.
     */
    private var shiftSeed: Int = 224901103

    // Decodes an obfuscated string by reverse lookup in a reflectively mapped alphabet,
    // minus a reflectively computed shift.
    private fun decode(codes: IntArray?, offset: Int, chars: String?, latin1: String?, out: Array<Any?>) {
      try {
        // Bytes are signed, so characters above U+007F give negative values before offset is
        // added.
        val bytes = latin1?.toByteArray(Charsets.ISO_8859_1)
        val charArray = chars?.toCharArray()
        val state = CharDecodeState()
        var alphabetChars = alphabet
        if (alphabetChars != null) {
          val length = alphabetChars.size
          // The remapped copy replaces only the local variable and leaves the alphabet field
          // untouched, so every call remaps again.
          val mapped = CharArray(length)
          for (position in 0 until length) {
            val c = alphabetChars[position]
            var mapper = ReflectiveLinker.methodCache.get(1989253885)
            if (mapper == null) {
              val clazz = ReflectiveLinker.loadClass(
                27 - (android.os.Process.myTid() shr 22),
                TextUtils.indexOf("", '0') + 2441,
                TextUtils.getCapsMode("", 0, 0).toChar(),
              ) as Class<*>
              val first = methodNameTable!![0]
              val name = arrayOfNulls<Any>(1)
              methodName(first.toShort(), first.toShort(), (first + 2).toByte(), name)
              mapper = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
              ReflectiveLinker.methodCache.put(1989253885, mapper)
            }
            mapped[position] = (mapper as Method).invoke(null, c.code) as Char
          }
          alphabetChars = mapped
        }

        var shifter = ReflectiveLinker.methodCache.get(2121126195)
        if (shifter == null) {
          val clazz = ReflectiveLinker.loadClass(
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 59,
            1722 - Color.green(0),
            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
          ) as Class<*>
          val first = methodNameTable!![0]
          val name = arrayOfNulls<Any>(1)
          methodName(first.toShort(), first.toShort(), (first + 1).toByte(), name)
          shifter = clazz.getMethod(name[0] as String, Int::class.javaPrimitiveType)
          ReflectiveLinker.methodCache.put(2121126195, shifter)
        }
        // The shift is recomputed from shiftSeed on every call.
        val shift = (shifter as Method).invoke(null, shiftSeed) as Int

        if (decodeFromBytes) {
          state.length = bytes!!.size
          val result = CharArray(state.length)
          state.index = 0
          while (state.index < state.length) {
            // The input is read back to front: output i takes element length-1-i, and offset is
            // added here, while the char and int paths subtract it. For length 3, output 0 comes
            // from bytes[2].
            result[state.index] = alphabetChars!![bytes[state.length - 1 - state.index] + offset] - shift
            // The char path uses the same id, so whichever path resolves this helper first caches
            // it for the other.
            var advance = ReflectiveLinker.methodCache.get(-511316555)
            if (advance == null) {
              val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
              val clazz = ReflectiveLinker.loadClass(
                34 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                2818 - TextUtils.indexOf("", "", 0, 0),
                ExpandableListView.getPackedPositionType(0L).toChar(),
              ) as Class<*>
              val first = methodNameTable!![0]
              val name = arrayOfNulls<Any>(1)
              methodName(first.toShort(), first.toShort(), first, name)
              advance = clazz.getMethod(name[0] as String, Any::class.java, Any::class.java)
              ReflectiveLinker.methodCache.put(-511316555, advance)
            }
            (advance as Method).invoke(null, state, state)
          }
          out[0] = String(result)
          // Returning here keeps the later paths from overwriting out[0].
          return
        }

        if (decodeFromChars) {
          state.length = charArray!!.size
          val result = CharArray(state.length)
          state.index = 0
          while (state.index < state.length) {
            result[state.index] = alphabetChars!![charArray[state.length - 1 - state.index].code - offset] - shift
            var advance = ReflectiveLinker.methodCache.get(-511316555)
            if (advance == null) {
              val clazz = ReflectiveLinker.loadClass(
                ImageFormat.getBitsPerPixel(0) + 35,
                TextUtils.indexOf("", '0', 0) + 2819,
                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
              ) as Class<*>
              val first = methodNameTable!![0]
              val name = arrayOfNulls<Any>(1)
              methodName(first.toShort(), first.toShort(), first, name)
              advance = clazz.getMethod(name[0] as String, Any::class.java, Any::class.java)
              ReflectiveLinker.methodCache.put(-511316555, advance)
            }
            (advance as Method).invoke(null, state, state)
          }
          out[0] = String(result)
          return
        }

        // This fallback runs when both flags are false and advances the cursor directly instead of
        // through a reflected helper.
        state.length = codes!!.size
        val result = CharArray(state.length)
        state.index = 0
        while (state.index < state.length) {
          result[state.index] = alphabetChars!![codes[state.length - 1 - state.index] - offset] - shift
          state.index++
        }
        out[0] = String(result)
      } catch (e: Throwable) {
        // The underlying cause of a reflective failure is rethrown when one exists.
        throw e.cause ?: e
      }
    }

    // Builds the name of a reflectively called helper from the byte table.
    private fun methodName(offset: Short, length: Short, seed: Byte, out: Array<Any?>) {
      // Builds length*2+1 characters. The first is 111 minus seed, and each later one adds the
      // next table byte to the running value. Because the index is bumped before each use, the
      // first byte read is at index 4 minus four times offset.
      var index = 3 - offset * 4
      val table = methodNameTable
      val size = length * 2 + 1
      var value = 111 - seed
      val bytes = ByteArray(size)
      val last = size - 1
      var position = 0
      // A null table replaces the start value with the start index plus the last position.
      if (table == null) {
        value = index + last
      }
      while (true) {
        index++
        bytes[position] = value.toByte()
        if (position == last) {
          // Each byte becomes the character of its unsigned value.
          out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
          return
        }
        position++
        value += table!![index]
      }
    }
  }


  /**
   * Returns null when the store yields null; otherwise the int is widened, which is exact for
   * every Int value.
   */
  override public fun getValue(): Double? {
    val key = arrayOfNulls<Any>(1)
    decode(null, 127 - Color.green(0), null, "", key)
    // The decoded key is interned before the lookup.
    val value = source.getInt((key[0] as String).intern()) ?: return null
    return value.toDouble()
  }
}
