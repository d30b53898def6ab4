/*
 * Holds seven optional Boolean flags and gives them a custom text form. toString builds seven text
 * segments with decodeString and places them between the flag values, in the order the flags are
 * declared. decodeString maps a shared char table through static methods that it finds by
 * reflection and caches. It then reads its source backwards and shifts each char by a reflectively
 * computed key. lookupName supplies the method names for those lookups, built from the shared byte
 * table.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Each flag is nullable and defaults to false; equals, hashCode and copy come from these seven
 * properties, while toString is overridden below.
 */
data class CipherSettings(
  val valueY: Boolean? = false,
  val valueX: Boolean? = false,
  val selfieFlag: Boolean? = false,
  val displayHint: Boolean? = false,
  val drawableState: Boolean? = false,
  val obbDir: Boolean? = false,
  val maxEms: Boolean? = false
) {

  /**
   * This state is shared by every instance: the two flags choose the decode path, cursorB is the
   * base char table, cursorA feeds the key, and nameTable is the source for lookupName.
   */
  private companion object {
    private var charInputFlag = true
    private var translateFlag = true
    private var cursorB: CharArray? = charArrayOf()
    private var cursorA = 224900987
    private var nameTable: ByteArray? = byteArrayOf()

    // Decodes an obfuscated string from the cipher table, reading the input backwards.
    private fun decodeString(input: IntArray?, offset: Int, chars: String?, encoded: String?): String {
      val bytes = encoded?.toByteArray(charset(""))
      val charInput = chars?.toCharArray()
      val cursor = CipherCursor()
      var table = cursorB
      // Each table char is passed through an Int-to-Char method; the mapped copy replaces only the
      // local table, so cursorB itself keeps its contents.
      if (table != null) {
        val length = table.size
        val mapped = CharArray(length)
        for (index in 0 until length) {
          mapped[index] = try {
            // Methods are cached in ReflectionCache.methods under a fixed integer key, so
            // loadClass and getMethod run only on the first lookup for each key.
            var method = ReflectionCache.methods.get(1989253885)
            if (method == null) {
              val type = ReflectionCache.loadClass(
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 27,
                2440 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()) as Class<*>
              // Reading nameTable[1] requires nameTable to be non-null with at least two entries;
              // the three lookups pass seed+2, seed+1 and seed as the third argument, which gives
              // lookupName a different starting value each time.
              val seed = nameTable!![1]
              method = type.getMethod(lookupName(seed, seed, (seed + 2).toByte()), Int::class.javaPrimitiveType)
              ReflectionCache.methods.put(1989253885, method)
            }
            (method as Method).invoke(null, table[index].code) as Char
          } catch (e: Throwable) {
            // Method.invoke wraps exceptions thrown by the target, so rethrowing the cause
            // surfaces the target's own exception.
            throw e.cause ?: e
          }
        }
        table = mapped
      }
      // The key is subtracted from every output char, whichever path runs below.
      val key = try {
        var method = ReflectionCache.methods.get(2121126195)
        if (method == null) {
          val type = ReflectionCache.loadClass(
            MotionEvent.axisFromString("") + 60,
            1722 - KeyEvent.keyCodeFromString(""),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()) as Class<*>
          val seed = nameTable!![1]
          method = type.getMethod(lookupName(seed, seed, (seed + 1).toByte()), Int::class.javaPrimitiveType)
          ReflectionCache.methods.put(2121126195, method)
        }
        (method as Method).invoke(null, cursorA) as Int
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // Chars are read from chars when translateFlag is false and charInputFlag is true, from
      // input when both are false, and from the bytes of encoded when translateFlag is true; for
      // size 3, position 0 reads element 2.
      if (!translateFlag) {
        if (charInputFlag) {
          cursor.size = charInput!!.size
          val result = CharArray(cursor.size)
          cursor.position = 0
          while (cursor.position < cursor.size) {
            // This path and the input path subtract offset from the source value to get the table
            // index; the bytes path adds it instead.
            result[cursor.position] = (table!![charInput[cursor.size - 1 - cursor.position].code - offset].code - key).toChar()
            try {
              var method = ReflectionCache.methods.get(-511316555)
              if (method == null) {
                val type = ReflectionCache.loadClass(
                  (ViewConfiguration.getDoubleTapTimeout() shr 16) + 34,
                  2818 - (ViewConfiguration.getTapTimeout() shr 16),
                  Color.green(0).toChar()) as Class<*>
                val seed = nameTable!![1]
                method = type.getMethod(lookupName(seed, seed, seed), Any::class.java, Any::class.java)
                ReflectionCache.methods.put(-511316555, method)
              }
              (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          }
          return String(result)
        }
        cursor.size = input!!.size
        val result = CharArray(cursor.size)
        cursor.position = 0
        while (cursor.position < cursor.size) {
          result[cursor.position] = (table!![input[cursor.size - 1 - cursor.position] - offset].code - key).toChar()
          cursor.position++
        }
        return String(result)
      }
      cursor.size = bytes!!.size
      val result = CharArray(cursor.size)
      cursor.position = 0
      while (cursor.position < cursor.size) {
        // Bytes are signed, so a negative byte lowers the table index below offset.
        result[cursor.position] = (table!![bytes[cursor.size - 1 - cursor.position] + offset].code - key).toChar()
        try {
          var method = ReflectionCache.methods.get(-511316555)
          if (method == null) {
            val type = ReflectionCache.loadClass(
              34 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
              2818 - TextUtils.indexOf("", ""),
              TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
            val seed = nameTable!![1]
            method = type.getMethod(lookupName(seed, seed, seed), Any::class.java, Any::class.java)
            ReflectionCache.methods.put(-511316555, method)
          }
          (method as Method).invoke(null, cursor, cursor)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      return String(result)
    }

    // Builds a member name from the name table; each byte becomes one char with a zero high byte.
    private fun lookupName(first: Byte, second: Byte, third: Byte): String {
      val source = nameTable
      // For first=1, second=0, third=0: the length is 4, out[0]=111, and the next three chars add
      // nameTable[4], [5] and [6] in turn, because sourceIndex is incremented before each read.
      var value = 111 - third
      val length = first * 3 + 1
      var sourceIndex = 3 - second * 4
      val out = ByteArray(length)
      val last = length - 1
      var index = 0
      if (source == null) {
        value = sourceIndex + value
      }
      while (true) {
        sourceIndex++
        out[index] = value.toByte()
        if (index == last) {
          // Masking with 0xff turns each signed byte into a char from 0 to 255.
          return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        index++
        value += source!![sourceIndex]
      }
    }
  }

      /**
       * Every segment comes from decodeString with null input and chars and an empty encoded
       * string, so the two flags decide which of these it reads.
       */
      override fun toString(): String {
        val first = decodeString(null, 126 - ExpandableListView.getPackedPositionChild(0L), null, "").intern()
        // The sign of the maximum volume, reduced to 1, 0 or -1, is subtracted from 128 to give
        // the offset.
        val maxVolume = AudioTrack.getMaxVolume()
        val second = decodeString(null,
          128 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), null, "").intern()
        val third = decodeString(null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), null, "").intern()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val fourth = decodeString(null,
          127 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1), null, "").intern()
        val fifth = decodeString(null, 175 - AndroidCharacter.getMirror('0').code, null, "").intern()
        val sixth = decodeString(null, 127 - Gravity.getAbsoluteGravity(0, 0), null, "").intern()
        val seventh = decodeString(null, 127 - TextUtils.getCapsMode("", 0, 0), null, "").intern()
        // A null flag is written as the text null, not false.
        return first + valueY + second + valueX + third + selfieFlag + fourth + displayHint +
          fifth + drawableState + sixth + obbDir + seventh + maxEms + ""
      }
}
