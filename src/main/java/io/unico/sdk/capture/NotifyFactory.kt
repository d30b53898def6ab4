/*
 * Builds a DefaultNotifier from the FlingHandler and FaceRect registered in ServiceLocator, and
 * throws NotImplementedError naming the missing type when either is absent. The message suffix
 * comes from decode. decode walks a character array from StringCipher.prepare. It transforms each
 * character through one reflectively found method and advances the cipher state through a second.
 * Both methods are cached in ReflectionCache.methods under fixed keys, and their names come from
 * methodName.
 */
package io.unico.sdk.capture

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

internal object NotifyFactory : () -> Notifier {
  private val nameTable: ByteArray? = byteArrayOf()

  private val stringKey = 9211741952377392611L

  override fun invoke(): Notifier = create()

  /**
   * Both dependencies must be registered first; FlingHandler is checked first, so it is the one
   * reported when both are missing.
   */
  fun create(): Notifier {
    val fling = ServiceLocator.get(FlingHandler::class)
        ?: throw NotImplementedError(
            FlingHandler::class.simpleName + decode("", TextUtils.indexOf("", "")).intern())
    val faceRect = ServiceLocator.get(FaceRect::class)
        ?: throw NotImplementedError(
            FaceRect::class.simpleName +
                decode("", ExpandableListView.getPackedPositionType(0L)).intern())
    return DefaultNotifier(fling, faceRect)
  }

  /** Decrypts an encoded string literal, one character at a time through reflective helpers. */
  private fun decode(encoded: String?, seed: Int): String {
    val encodedChars = encoded?.toCharArray()
    val state = StringCipher()
    val chars = StringCipher.prepare(stringKey xor 0xc6df1a4dd63d7407uL.toLong(), encodedChars, seed)
    // The first four prepared characters act as a rolling key and are never returned, so the work
    // starts at index 4.
    state.index = 4
    while (state.index < chars.size) {
      state.offset = state.index - 4
      val target = state.index
      // Each character is XORed with the key character at index % 4; for example, index 6 mixes
      // with character 2.
      val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
      val position = state.offset.toLong()
      val key = stringKey
      try {
        // The method is looked up only on a cache miss and then reused for later characters and
        // calls.
        var charMethod = ReflectionCache.methods.get(-1754741379)
        if (charMethod == null) {
          val cipherClass = ReflectionCache.loadClass(
              44 - View.getDefaultSize(0, 0),
              719 - ExpandableListView.getPackedPositionChild(0L),
              (Process.myPid() shr 22).toChar()) as Class<*>
          charMethod = cipherClass.getMethod(
              methodName(0, -1, 0),
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType)
          ReflectionCache.methods.put(-1754741379, charMethod)
        }
        chars[target] = (charMethod as Method).invoke(null, mixed, position, key) as Char
      } catch (e: Throwable) {
        // Method.invoke wraps failures in InvocationTargetException, so rethrowing the cause
        // surfaces the underlying exception.
        throw e.cause ?: e
      }
      try {
        // The loop ends only if this step method advances state.index, because nothing else here
        // changes it after the start.
        var stepMethod = ReflectionCache.methods.get(1104599672)
        if (stepMethod == null) {
          val uptime = SystemClock.uptimeMillis()
          val cipherClass = ReflectionCache.loadClass(
              ExpandableListView.getPackedPositionGroup(0L) + 28,
              2277 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
              (1 - uptime.sign).toChar()) as Class<*>
          stepMethod = cipherClass.getMethod(methodName(0, -1, 1), Any::class.java, Any::class.java)
          ReflectionCache.methods.put(1104599672, stepMethod)
        }
        (stepMethod as Method).invoke(null, state, state)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
    }
    // Drops the four key characters, so the result is chars.size - 4 characters long.
    return String(chars, 4, chars.size - 4)
  }

  /** Builds the name of a reflectively looked-up method from the name table. */
  private fun methodName(lengthSeed: Int, start: Int, base: Int): String {
    // With lengthSeed 0 the length is 1, so one byte, base * 4 + 102, is written and returned
    // before the table is read; base 1 gives 106.
    val length = 1 - lengthSeed * 3
    val table = nameTable
    var value = base * 4 + 102
    var index = start + 4
    val bytes = ByteArray(length)
    val last = length - 1
    var position = 0
    if (table == null) {
      value = last + value
    }
    while (true) {
      index++
      bytes[position] = value.toByte()
      if (position == last) {
        return String(bytes, Charsets.ISO_8859_1)
      }
      val next = table!![index]
      position++
      value = next + value
    }
  }
}
