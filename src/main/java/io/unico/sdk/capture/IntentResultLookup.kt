/*
 * Supplies an IntentResultProvider from ServiceLocator and throws NotImplementedError with the
 * provider's simple name and a decoded suffix when none is registered. decode copies a slice of a
 * remapped character table. It may then replace each char through one of two reflected
 * two-argument methods, chosen per position by a flag byte and chained on the previous result.
 * Finally it rotates, reverses and shifts the slice as its arguments direct. Reflected methods are
 * resolved once and cached in MethodCache.methods, and methodName assembles their names from
 * nameTable.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal object IntentResultLookup : () -> IntentResultProvider {
  // Tables used to rebuild the encoded strings and method names
  private val nameTable: ByteArray? = byteArrayOf()
  private val charTable: CharArray? = charArrayOf()

  override fun invoke(): IntentResultProvider {
    val instance = ServiceLocator.resolve(IntentResultProvider::class) ?: run {
      val simpleName = IntentResultProvider::class.simpleName
      throw NotImplementedError(simpleName + decode(null, intArrayOf(), true).intern())
    }
    return instance as IntentResultProvider
  }

  // Decodes an encoded string: table slice, chained char steps, rotation, reversal and shift
  private fun decode(encoded: String?, params: IntArray, reverse: Boolean): String {
    // ISO_8859_1 yields one byte per char, so bytes[i] lines up with out[i]. A null input skips
    // the chained step entirely.
    val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
    val cursor = IndexCursor()
    // params is read as [start, length, shift, rotation], so it must hold at least four entries.
    val start = params[0]
    val length = params[1]
    val shift = params[2]
    val rotation = params[3]
    var table = charTable
    if (table != null) {
      val decoded = CharArray(table.size)
      for (i in table.indices) {
        val c = table[i]
        decoded[i] = try {
          var method = MethodCache.methods[192865687]
          if (method == null) {
            val type = MethodCache.loadClass(
              28 - (ViewConfiguration.getWindowTouchSlop() shr 8),
              2762 - TextUtils.getOffsetAfter("", 0),
              (ViewConfiguration.getEdgeSlop() shr 16).toChar()
            ) as Class<*>
            method = type.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
            MethodCache.methods[192865687] = method
          }
          (method as Method).invoke(null, c.code) as Char
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      // Every call remaps a fresh copy; charTable itself is never modified.
      table = decoded
    }
    var out = CharArray(length)
    // start + length must fit inside the table, or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(table, start, out, 0, length)
    if (bytes != null) {
      val result = CharArray(length)
      cursor.index = 0
      var previous = '\u0000'
      while (cursor.index < length) {
        val index = cursor.index
        val c = out[cursor.index]
        if (bytes[cursor.index].toInt() == 1) {
          result[index] = try {
            var method = MethodCache.methods[-906496827]
            if (method == null) {
              val uptime = SystemClock.uptimeMillis()
              val classIndex = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 52
              val classOffset = 2387 - (android.os.Process.myPid() shr 22)
              val uptimeAgain = SystemClock.uptimeMillis()
              val type = MethodCache.loadClass(
                classIndex,
                classOffset,
                (38562 - (if (uptimeAgain < 0L) -1 else if (uptimeAgain == 0L) 0 else 1)).toChar()
              ) as Class<*>
              method = type.getMethod(
                methodName(0, 0, 0),
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
              )
              MethodCache.methods[-906496827] = method
            }
            (method as Method).invoke(null, c.code, previous.code) as Char
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        } else {
          result[index] = try {
            var method = MethodCache.methods[1875659467]
            if (method == null) {
              val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
              val type = MethodCache.loadClass(
                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 29,
                3112 - android.os.Process.getGidForName(""),
                (26766 - KeyEvent.keyCodeFromString("")).toChar()
              ) as Class<*>
              method = type.getMethod(
                methodName(0, 2, 0),
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
              )
              MethodCache.methods[1875659467] = method
            }
            (method as Method).invoke(null, c.code, previous.code) as Char
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        // previous must be updated before the cursor advances, or the next position would chain on
        // a stale char.
        previous = result[cursor.index]
        // Nothing else in the loop changes cursor.index, so the loop ends only if this reflected
        // call moves it forward.
        try {
          var method = MethodCache.methods[266633811]
          if (method == null) {
            val type = MethodCache.loadClass(
              TextUtils.indexOf("", '0', 0, 0) + 29,
              2095 - View.resolveSizeAndState(0, 0, 0),
              TextUtils.getTrimmedLength("").toChar()
            ) as Class<*>
            method = type.getMethod(methodName(0, 0x38, 0), Any::class.java, Any::class.java)
            MethodCache.methods[266633811] = method
          }
          (method as Method).invoke(null, cursor, cursor)
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
      }
      out = result
    }
    // Rotates left by rotation places: length 5 with rotation 2 turns "abcde" into "cdeab".
    // rotation must not exceed length.
    if (rotation > 0) {
      val copy = CharArray(length)
      System.arraycopy(out, 0, copy, 0, length)
      val split = length - rotation
      System.arraycopy(copy, 0, out, split, rotation)
      System.arraycopy(copy, rotation, out, 0, split)
    }
    if (reverse) {
      val reversed = CharArray(length)
      cursor.index = 0
      while (cursor.index < length) {
        reversed[cursor.index] = out[length - cursor.index - 1]
        cursor.index = cursor.index + 1
      }
      out = reversed
    }
    // The subtraction is applied only when shift is positive; zero or negative leaves the chars
    // unchanged.
    if (shift > 0) {
      cursor.index = 0
      while (cursor.index < length) {
        out[cursor.index] = (out[cursor.index].code - params[2]).toChar()
        cursor.index = cursor.index + 1
      }
    }
    return String(out)
  }

  // Builds the name of a reflectively invoked method from the name table
  private fun methodName(position: Int, base: Int, count: Int): String {
    val table = nameTable
    // A count of 0 gives a one-byte name equal to 121 - base, so nameTable is not read.
    var index = 3 - position * 3
    val length = count * 3 + 1
    var value = 121 - base
    val bytes = ByteArray(length)
    val last = length - 1
    if (table == null) {
      value = index + value
    }
    var n = 0
    while (true) {
      index++
      bytes[n] = value.toByte()
      if (n == last) {
        return String(bytes, Charsets.ISO_8859_1)
      }
      n++
      value += table!![index]
    }
  }
}
