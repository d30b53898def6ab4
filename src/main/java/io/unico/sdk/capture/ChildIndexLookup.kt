/*
 * Supplies a ChildIndexProvider by asking ServiceLocator for a registered instance, and throws
 * NotImplementedError when none is registered. The error message is the provider's simple name
 * followed by a suffix built by decode. decode first remaps every tableChars entry through a
 * reflectively loaded method and derives a grid width from widthChar the same way. It then turns
 * the encoded characters into output two at a time, reading row and column positions from a
 * PairCursor. Reflected Method objects are cached in MethodCache.methods under fixed keys, and
 * methodName builds their names from nameTable.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Implementing the function type lets the object serve directly as a lazy initializer. If invoke
 * throws, the lazy stays uninitialized and the next access calls invoke again.
 */
internal object ChildIndexLookup : () -> ChildIndexProvider {
  // Tables used to rebuild the encoded strings and method names
  private val nameTable: ByteArray? = byteArrayOf()
  /**
   * When this is null, decode skips the remapping step and indexes the table as it stands.
   */
  private val tableChars: CharArray? = charArrayOf()
  /**
   * Passed through the same remapping method as the table entries; the resulting char code is the
   * width in every row * width + column index below.
   */
  private val widthChar = '\ue9a4'

  override fun invoke(): ChildIndexProvider {
    // resolve yields null when nothing is registered for the class. The run block throws in that
    // case, so the elvis never produces null.
    val instance = ServiceLocator.resolve(ChildIndexProvider::class) ?: run {
      val simpleName = ChildIndexProvider::class.simpleName
      // Any jump-tap timeout below 65536 shifts to 0, so length is 28.
      val length = 28 - (ViewConfiguration.getJumpTapTimeout() shr 16)
      val shift = (41 - TextUtils.getOffsetAfter("", 0)).toByte()
      // intern makes repeated failures share one String instance for the suffix.
      throw NotImplementedError(simpleName + decode(length, "", shift).intern())
    }
    return instance as ChildIndexProvider
  }

  // Decodes an encoded string pairwise against a character table
  private fun decode(length: Int, encoded: String?, shift: Byte): String {
    // chars stays null for a null input, and the `!!` reads below then throw. When length is above
    // 0, encoded must be non-null and hold at least length chars.
    val chars = encoded?.toCharArray()
    val cursor = PairCursor()
    var table = tableChars
    if (table != null) {
      // The remapped table goes into a fresh array, so tableChars itself is untouched and the
      // mapping is redone on every call.
      val decoded = CharArray(table.size)
      for (i in table.indices) {
        val c = table[i]
        decoded[i] = try {
          // On first use, the class comes from MethodCache.loadClass and the method from
          // getMethod, and the result is stored under this key. Later calls reuse it and invoke it
          // statically with a null receiver.
          var method = MethodCache.methods[2012443835]
          if (method == null) {
            val classIndex = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 29
            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
            val type = MethodCache.loadClass(
              classIndex,
              3000 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
              View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
            ) as Class<*>
            method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
            MethodCache.methods[2012443835] = method
          }
          (method as Method).invoke(null, c.code) as Char
        } catch (e: Throwable) {
          // Unwraps InvocationTargetException so callers see the invoked method's own exception,
          // falling back to the throwable itself when there is no cause.
          throw e.cause ?: e
        }
      }
      table = decoded
    }
    val seed = widthChar
    val width = try {
      var method = MethodCache.methods[2012443835]
      if (method == null) {
        val classIndex = (ViewConfiguration.getFadingEdgeLength() shr 16) + 29
        val realtime = SystemClock.elapsedRealtimeNanos()
        val type = MethodCache.loadClass(
          classIndex,
          (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) + 2999,
          TextUtils.getTrimmedLength("").toChar()
        ) as Class<*>
        method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
        MethodCache.methods[2012443835] = method
      }
      (method as Method).invoke(null, seed.code) as Char
    } catch (e: Throwable) {
      throw e.cause ?: e
    }
    val out = CharArray(length)
    val count: Int
    // An odd length leaves the last char without a partner, so it is decoded alone and kept out of
    // the pair loop. For example, length 7 gives count 6, and out[6] = chars[6] - shift.
    if (length % 2 != 0) {
      count = length - 1
      out[count] = (chars!![count].code - shift).toChar()
    } else {
      count = length
    }
    // Pairs are processed only when at least one full pair exists.
    if (count > 1) {
      cursor.position = 0
      while (cursor.position < count) {
        cursor.first = chars!![cursor.position]
        cursor.second = chars[cursor.position + 1]
        // Identical chars in a pair skip the grid and are each decoded by subtracting shift.
        if (cursor.first == cursor.second) {
          out[cursor.position] = (cursor.first.code - shift).toChar()
          out[cursor.position + 1] = (cursor.second.code - shift).toChar()
        } else {
          // Every argument is the shared cursor or the width; the row and column fields read below
          // are taken from the cursor after this call.
          val column = try {
            var method = MethodCache.methods[-1628500186]
            if (method == null) {
              val type = MethodCache.loadClass(
                android.os.Process.getGidForName("") + 30,
                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 3113,
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 26766).toChar()
              ) as Class<*>
              method = type.getMethod(
                methodName(0, 0, 0x38),
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java
              )
              MethodCache.methods[-1628500186] = method
            }
            (method as Method).invoke(
              null,
              cursor, cursor, width.code,
              cursor, cursor, width.code,
              cursor, cursor, width.code,
              cursor, cursor, width.code,
              cursor
            ) as Int
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          // A returned column equal to secondColumn selects this branch. Here firstIndex comes
          // from another reflected call and secondIndex is computed directly.
          if (column == cursor.secondColumn) {
            val firstIndex = try {
              var method = MethodCache.methods[649808315]
              if (method == null) {
                val type = MethodCache.loadClass(
                  (ViewConfiguration.getTouchSlop() shr 8) + 27,
                  2632 - ExpandableListView.getPackedPositionChild(0L),
                  View.combineMeasuredStates(0, 0).toChar()
                ) as Class<*>
                val base = nameTable!![3]
                method = type.getMethod(
                  methodName(0, 0, base.toInt()),
                  Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                  Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                  Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                )
                MethodCache.methods[649808315] = method
              }
              (method as Method).invoke(
                null,
                cursor, cursor, width.code,
                width.code, cursor, cursor,
                width.code, width.code,
                cursor, width.code, cursor
              ) as Int
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
            // Flattens row and column into the table index: width 5, row 2, column 3 gives 13.
            val secondIndex = cursor.secondRow * width.code + cursor.secondColumn
            out[cursor.position] = table!![firstIndex]
            out[cursor.position + 1] = table[secondIndex]
          } else if (cursor.firstRow == cursor.secondRow) {
            // Moves each column one step left with wraparound. Adding width - 1 before the modulo
            // keeps it non-negative, so column 0 with width 5 becomes 4.
            cursor.firstColumn = (cursor.firstColumn + width.code - 1) % width.code
            cursor.secondColumn = (cursor.secondColumn + width.code - 1) % width.code
            val firstIndex = cursor.firstRow * width.code + cursor.firstColumn
            val secondIndex = cursor.secondRow * width.code + cursor.secondColumn
            out[cursor.position] = table!![firstIndex]
            out[cursor.position + 1] = table[secondIndex]
          } else {
            // Each char takes its own row and the other char's column. Rows 1 and 3 with columns 0
            // and 2 at width 5 give indices 7 and 15.
            val firstIndex = cursor.firstRow * width.code + cursor.secondColumn
            val secondIndex = cursor.secondRow * width.code + cursor.firstColumn
            out[cursor.position] = table!![firstIndex]
            out[cursor.position + 1] = table[secondIndex]
          }
        }
        cursor.position += 2
      }
    }
    // Applied to every output char, including the unpaired tail and identical pairs.
    for (i in 0 until length) {
      out[i] = (out[i].code xor 0x359a).toChar()
    }
    return String(out)
  }

  // Builds the name of a reflectively invoked method from the name table
  private fun methodName(position: Int, count: Int, base: Int): String {
    // A count of 0 gives a one-byte name, so the loop returns before reading nameTable.
    val length = 1 - count * 2
    val table = nameTable
    var index = 3 - position * 4
    // The first byte of the name is 122 - base; each later byte adds nameTable[index] after index
    // is pre-incremented.
    var value = 122 - base
    val bytes = ByteArray(length)
    val last = length - 1
    if (table == null) {
      value = last + value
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
