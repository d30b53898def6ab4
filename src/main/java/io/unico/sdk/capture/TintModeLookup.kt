/*
 * Supplies a TintMode from ServiceLocator and throws NotImplementedError with the simple name and
 * a decoded suffix when none is registered. decode has StreamCursor.expand build a char buffer
 * from key and the encoded chars, then walks it from index 4. Each char is replaced through a
 * reflected method fed with that char XOR one of the first four buffer chars, its offset and key,
 * and a second reflected call advances the cursor. The first four chars only feed the XOR and are
 * dropped from the result. Method objects are cached in MethodCache.methods, and methodName builds
 * their names from nameTable.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError

internal object TintModeLookup : () -> TintMode {
  // Tables and key used to rebuild the encoded strings and method names
  private val nameTable: ByteArray? = byteArrayOf()
  private val nameSeed = 225
  private val key = 3175431760715514101L

  override fun invoke(): TintMode {
    val instance = ServiceLocator.resolve(TintMode::class) ?: run {
      val simpleName = TintMode::class.simpleName
      val length = PointF.length(0.0f, 0.0f)
      // PointF.length(0, 0) is 0, so offset is 0.
      val offset = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
      throw NotImplementedError(simpleName + decode("", offset).intern())
    }
    return instance as TintMode
  }

  // Decodes an encoded string; the per-char steps are invoked reflectively
  private fun decode(encoded: String?, offset: Int): String {
    val chars = encoded?.toCharArray()
    val cursor = StreamCursor()
    val buffer = StreamCursor.expand(key xor -0x3920e5b229c28bf9L, chars, offset)
    cursor.position = 4
    // The loop condition reads cursor.position, which only the reflected call below can change.
    while (cursor.position < buffer.size) {
      cursor.offset = cursor.position - 4
      val index = cursor.position
      // Positions cycle over the four leading chars: position 6 is XORed with buffer[2].
      val value = (buffer[cursor.position].code xor buffer[cursor.position % 4].code).toLong()
      val step = cursor.offset.toLong()
      val seed = key
      val decoded = try {
        var method = MethodCache.methods[-1754741379]
        if (method == null) {
          val threadTime = SystemClock.currentThreadTimeMillis()
          val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
          val type = MethodCache.loadClass(
            45 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
            (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 719,
            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
          ) as Class<*>
          method = type.getMethod(
            methodName(0, 0, 0),
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType
          )
          MethodCache.methods[-1754741379] = method
        }
        (method as Method).invoke(null, value, step, seed) as Char
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      // The decoded char overwrites the buffer in place, so the slice returned below holds only
      // decoded chars.
      buffer[index] = decoded
      try {
        var method = MethodCache.methods[1104599672]
        if (method == null) {
          val scrollFriction = ViewConfiguration.getScrollFriction()
          val type = MethodCache.loadClass(
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 27,
            ImageFormat.getBitsPerPixel(0) + 2278,
            Gravity.getAbsoluteGravity(0, 0).toChar()
          ) as Class<*>
          // 225 and 7 is 1, so start is 1 and position is 0, which calls methodName(1, 0, 0).
          val start = (nameSeed and 7).toByte()
          val position = (start - 1).toByte()
          method = type.getMethod(
            methodName(start.toInt(), position.toInt(), position.toInt()),
            Any::class.java,
            Any::class.java
          )
          MethodCache.methods[1104599672] = method
        }
        (method as Method).invoke(null, cursor, cursor)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // Drops the four leading chars; the buffer must hold at least four or the String constructor
    // throws.
    return String(buffer, 4, buffer.size - 4)
  }

  // Builds the name of a reflectively invoked method from the name table
  private fun methodName(start: Int, position: Int, count: Int): String {
    // With start 1 the first byte is 106. A count of 0 gives a one-byte name; otherwise each later
    // byte subtracts nameTable[index].
    var value = start * 4 + 102
    val length = count * 2 + 1
    val table = nameTable
    var index = 3 - position * 4
    val bytes = ByteArray(length)
    val last = length - 1
    if (table == null) {
      value = -value + last
    }
    var n = 0
    while (true) {
      index++
      bytes[n] = value.toByte()
      if (n == last) {
        return String(bytes, Charsets.ISO_8859_1)
      }
      value = -table!![index] + value
      n++
    }
  }
}
