/*
 * CaptureHintLookup is a function object that builds a CaptureHint from two dependencies:
 * CaptureHintProvider fetches a CaptureEnvironment and a LanleRex_2 through ECDSA384.resolve and
 * wraps them in DefaultCaptureHint. If either dependency is missing, it throws NotImplementedError
 * carrying the type's simple name plus a suffix built by decode. decode rebuilds that text from
 * the seeds and tables set in init, using helper methods found by reflection on DynamicLoader
 * classes and cached in DynamicLoader.methodCache. buildString supplies those method names. The
 * indexA/indexB and cursorA/cursorB counters are stepped modulo 128, and their parity selects
 * branches.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import br.com.brilerel.haven.LanleRex_2
import java.lang.reflect.Method

/**
 * On the first call after init, indexB is 1, so step is 104 and indexA becomes 104, which is even.
 * next is then 157, so indexB becomes 29, and because 157 is odd the built hint is returned.
 */
internal object CaptureHintLookup : () -> CaptureHint {
  override fun invoke(): CaptureHint {
    val step = indexB + 103
    indexA = step % 128
    if (step % 2 == 0) {
      val hint = CaptureHintProvider()
      val next = indexA + 53
      indexB = next % 128
      if (next % 2 != 0) {
        return hint
      }
      val unused = 80 / 0
      return hint
    }
    CaptureHintProvider()
    throw NullPointerException()
  }

  /**
   * Checks the environment first, so its error is reported even when LanleRex_2 is also
   * unresolved; the hint is built only when both lookups return non-null.
   */
  fun CaptureHintProvider(): CaptureHint {
    val environment = ECDSA384.resolve(CaptureEnvironment::class)
    if (environment == null) {
      val simpleName = CaptureEnvironment::class.simpleName
      val xorKey = (View.getDefaultSize(0, 0) - 97).toByte()
      // TextUtils.lastIndexOf on an empty string returns -1, so extra here is 1629728134.
      val extra = 1629728133 - TextUtils.lastIndexOf("", '0')
      val start = 715300795 - KeyEvent.getModifierMetaStateMask().toByte()
      val minVolume = AudioTrack.getMinVolume()
      // Maps the sign of the minimum volume to -1, 0 or 1 before subtracting it from -13.
      val lengthKey = -13 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
      val addend = ((ViewConfiguration.getTouchSlop() shr 8) + 64).toShort()
      val out = arrayOfNulls<Any>(1)
      decode(xorKey, extra, start, lengthKey, addend, out)
      // The decoded suffix is appended directly after the simple name, which is null-safe in
      // string concatenation.
      throw NotImplementedError(simpleName + (out[0] as String).intern())
    }
    val sdk = ECDSA384.resolve(LanleRex_2::class)
    if (sdk == null) {
      val simpleName = LanleRex_2::class.simpleName
      val xorKey = (-97 - View.getDefaultSize(0, 0)).toByte()
      val complexToFloat = TypedValue.complexToFloat(0)
      val extra = 1629728134 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
      val start = 715300796 - Color.argb(0, 0, 0, 0)
      val threadTime = SystemClock.currentThreadTimeMillis()
      val lengthKey = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 14
      val addend = (TextUtils.getOffsetBefore("", 0) + 64).toShort()
      val out = arrayOfNulls<Any>(1)
      decode(xorKey, extra, start, lengthKey, addend, out)
      throw NotImplementedError(simpleName + (out[0] as String).intern())
    }
    return DefaultCaptureHint(environment as CaptureEnvironment, sdk as LanleRex_2) as CaptureHint
  }

  /**
   * Read only by buildString, and only on iterations after the first.
   */
  private var keyBytes: ByteArray? = null

  private var seedValue: Int = 0

  private var shortTable: ShortArray? = null

  /**
   * Passed as the third argument to the reflective call that produces the first decoded character.
   */
  private var hintSeed: Int = 0

  /**
   * Always combined with 0x7b7b95aab8e3683dL by xor before use as an index offset, except when
   * passed raw to the reflective index call.
   */
  private var seedI: Int = 0

  private var seedX: Int = 0

  /**
   * When non-null, decode reads lengths and characters from this table instead of shortTable.
   */
  private var byteTable: ByteArray? = null

  private var cursorA: Int = 0

  private var cursorB: Int = 1

  private var indexA: Int = 0

  private var indexB: Int = 1

  // Builds the name of a reflectively looked-up method into outputs[0].
  private fun buildString(x: Short, y: Int, z: Int, outputs: Array<Any?>) {
    var state = x + 103
    val length = 1 - y * 4
    val key = keyBytes
    var index = z + 4
    val buf = ByteArray(length)
    val last = length - 1
    var i = 0
    if (key == null) {
      // Without a key, the start state comes from the buffer's last index plus the offset instead
      // of from x.
      state = last + index
    }
    while (true) {
      index++
      buf[i] = state.toByte()
      if (i == last) {
        outputs[0] = String(buf, Charsets.ISO_8859_1)
        return
      }
      i++
      state += key!![index]
    }
  }

  // Rebuilds an encoded string from the static tables and puts it into out[0].
  private fun decode(xorKey: Byte, extra: Int, start: Int, lengthKey: Int, addend: Short, out: Array<Any?>) {
    // state carries index, current, previous and count across the character loop and the
    // reflective call that seeds it.
    val state = DecodeState()
    val builder = StringBuilder()
    val seed = seedX
    var length = try {
      val args = arrayOfNulls<Any>(2)
      args[1] = seed
      args[0] = lengthKey
      // The Method is looked up once per key and reused afterwards; key -788997336 is also used
      // below for the same two-int signature.
      var method = DynamicLoader.methodCache[-788997336]
      if (method == null) {
        val type = DynamicLoader.loadClass(
          Color.green(0) + 55,
          TextUtils.indexOf("", '0', 0, 0) + 1038,
          (-1 - TextUtils.indexOf("", '0')).toChar()
        ) as Class<*>
        val first: Byte = 2
        val second = (first - 2).toByte()
        val names = arrayOfNulls<Any>(1)
        buildString(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), names)
        method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        DynamicLoader.methodCache[-788997336] = method
      }
      (method as Method).invoke(null, *args) as Int
    } catch (e: Throwable) {
      // Reflection wraps exceptions thrown by the target, so the cause is rethrown to surface the
      // original error.
      throw e.cause ?: e
    }
    // A returned length of -1 means the real length must be read from the tables below.
    val fromTables = length == -1
    if (fromTables) {
      val step = cursorA + 87
      cursorB = step % 128
      var table = byteTable
      if (table != null) {
        val size = table.size
        val decoded = ByteArray(size)
        // Each byte of byteTable is passed through a one-int reflective helper into a fresh array,
        // leaving byteTable itself unchanged.
        for (i in 0 until size) {
          val value = table[i]
          val result = try {
            val args = arrayOf<Any?>(value.toInt())
            var method = DynamicLoader.methodCache[1731179746]
            if (method == null) {
              val classKey = TextUtils.indexOf("", "", 0, 0) + 28
              val offset = 2687 - ImageFormat.getBitsPerPixel(0)
              val maxVolume = AudioTrack.getMaxVolume()
              val type = DynamicLoader.loadClass(
                classKey,
                offset,
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()
              ) as Class<*>
              val first: Byte = 1
              val second = (first - 1).toByte()
              val names = arrayOfNulls<Any>(1)
              buildString(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), names)
              method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
              DynamicLoader.methodCache[1731179746] = method
            }
            (method as Method).invoke(null, *args) as Byte
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
          decoded[i] = result
        }
        table = decoded
      }
      if (table != null) {
        val tableBytes = byteTable
        val seedIndex = seedI
        val index = try {
          val args = arrayOfNulls<Any>(2)
          args[1] = seedIndex
          args[0] = start
          var method = DynamicLoader.methodCache[-788997336]
          if (method == null) {
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val type = DynamicLoader.loadClass(
              (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 55,
              1037 - TextUtils.indexOf("", ""),
              (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
            ) as Class<*>
            val first: Byte = 2
            val second = (first - 2).toByte()
            val names = arrayOfNulls<Any>(1)
            buildString(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), names)
            method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            DynamicLoader.methodCache[-788997336] = method
          }
          (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
          throw e.cause ?: e
        }
        // The table byte and seedX are each xored with the same 64-bit constant, truncated to Int,
        // then summed and truncated to a byte, so the length lies in -128..127.
        length = ((tableBytes!![index].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte() +
          (seedX.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toByte().toInt()
      } else {
        length = ((shortTable!![start + (seedI.toLong() xor 0x7b7b95aab8e3683dL).toInt()].toLong() xor
          0x7b7b95aab8e3683dL).toInt().toShort() +
          (seedX.toLong() xor 0x7b7b95aab8e3683dL).toInt()).toShort().toInt()
      }
    }
    // A length of zero or less skips decoding entirely, and out[0] receives an empty string.
    if (length > 0) {
      // The read position starts near the end of the encoded run and is moved one further when the
      // length came from the tables; characters are then read downwards.
      val position = start + length - 2 + (seedI.toLong() xor 0x7b7b95aab8e3683dL).toInt()
      val adjust: Int
      if (fromTables) {
        val step = cursorB + 123
        cursorA = step % 128
        adjust = 1
      } else {
        adjust = 0
      }
      state.index = position + adjust
      val prefixSeed = hintSeed
      // The four-argument helper receives the state, extra, hintSeed and the builder; its result
      // is treated as a StringBuilder and state.current is appended as the first character.
      val result = try {
        val args = arrayOfNulls<Any>(4)
        args[3] = builder
        args[2] = prefixSeed
        args[1] = extra
        args[0] = state
        var method = DynamicLoader.methodCache[-1387297828]
        if (method == null) {
          val type = DynamicLoader.loadClass(
            TextUtils.getOffsetAfter("", 0) + 28,
            3029 - View.resolveSizeAndState(0, 0, 0),
            (32616 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
          ) as Class<*>
          val first: Byte = 0
          val second = first
          val names = arrayOfNulls<Any>(1)
          buildString(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), names)
          method = type.getMethod(
            names[0] as String,
            Any::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Any::class.java
          )
          DynamicLoader.methodCache[-1387297828] = method
        }
        (method as Method).invoke(null, *args)
      } catch (e: Throwable) {
        throw e.cause ?: e
      }
      (result as StringBuilder).append(state.current)
      state.previous = state.current
      var table = byteTable
      if (table != null) {
        val step = cursorB + 7
        cursorA = step % 128
        val size = table.size
        val decoded = ByteArray(size)
        var i = if (step % 2 != 0) 1 else 0
        while (i < size) {
          decoded[i] = (table[i].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
          i++
        }
        table = decoded
      }
      // Only whether byteTable exists matters here; the loop below reads byteTable or shortTable
      // directly.
      val useBytes = table != null
      state.count = 1
      // Each further character adds ((tableValue + addend) truncated, xor xorKey) to the previous
      // character's code. For example, a previous code of 65 and a term of 1 yields code 66.
      while (state.count < length) {
        val step = cursorB + 15
        cursorA = step % 128
        if (step % 2 == 0) {
          if (!useBytes) {
            val value = (shortTable!![state.index--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toShort()
            state.current = (state.previous.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
          } else {
            val value = (byteTable!![state.index--].toLong() xor 0x7b7b95aab8e3683dL).toInt().toByte()
            state.current = (state.previous.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
          }
          builder.append(state.current)
          state.previous = state.current
          state.count++
          continue
        }
        throw NullPointerException()
      }
    }
    // Written on every path that reaches the end, so callers can cast out[0] to String.
    out[0] = builder.toString()
  }

  private fun initKeys() {
    keyBytes = ByteArray(0)
    seedValue = 184
  }

  private fun initTables() {
    // These seeds feed decode's xor offsets and the reflective call arguments, so decode relies on
    // them being set here first.
    hintSeed = 641677991
    seedX = -1193056236
    seedI = 1841170599
    byteTable = ByteArray(0)
  }

  /**
   * Resets all four counters to their starting values before the first invoke; with indexB at 1,
   * step is 80 and indexA becomes 80.
   */
  init {
    initKeys()
    cursorA = 0
    cursorB = 1
    indexA = 0
    indexB = 1
    initTables()
    val step = indexB + 79
    indexA = step % 128
    if (step % 2 != 0) {
      val unused = 67 / 0
    }
  }
}
