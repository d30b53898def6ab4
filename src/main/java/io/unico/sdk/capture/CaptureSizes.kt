/*
 * Holds four optional integer sizes and exposes them as a map, a string, and value-based equality
 * and hashing. Map keys and string labels come from decode. It slices a shared char table, maps
 * each char through a reflectively resolved method, and may chain further per-char transforms
 * driven by a byte string. It then rotates, reverses and shifts the result. The counters step,
 * cursor, decodeStep and decodeCursor live in the companion, so every instance shares them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class CaptureSizes(
  private val first: Int?,
  private val second: Int?,
  private val third: Int?,
  private val fourth: Int?
) {
  fun toMap(): Map<String, Any?> {
    var k = cursor + 11
    step = k % 128
    // Keys are decoded and interned on each call, and mapOf keeps this insertion order. If two
    // decoded keys were equal, the later pair's value would replace the earlier one.
    val map = mapOf(
      decode("", intArrayOf(), false).intern() to first,
      decode("", intArrayOf(), true).intern() to second,
      decode("", intArrayOf(), true).intern() to third,
      decode("", intArrayOf(), false).intern() to fourth
    )
    k = cursor + 15
    step = k % 128
    if (k % 2 == 0) {
      return map
    }
    6 / 0
    return map
  }

  override fun equals(other: Any?): Boolean {
    var result = true
    // Reference identity returns true before any field is compared.
    if (this === other) {
      val k = step + 27
      cursor = k % 128
      return true
    }
    // Fields are then compared in order with ==, which treats two null Int? values as equal. A
    // mismatch in first or second returns false at once.
    if (other !is CaptureSizes) {
      return false
    }
    if (first != other.first) {
      return false
    }
    if (second != other.second) {
      return false
    }
    if (third == other.third) {
      if (fourth != other.fourth) {
        val k = step + 49
        var next = k % 128
        cursor = next
        if (k % 2 != 0) {
          result = false
        }
        next += 13
        step = next % 128
        if (next % 2 != 0) {
          16 / 0
          return result
        }
      }
      return result
    }
    val k = cursor + 65
    step = k % 128
    if (k % 2 == 0) {
      return false
    }
    throw NullPointerException()
  }

  override fun hashCode(): Int {
    var last = 0
    // Folds the fields as ((h1*31 + h2)*31 + h3)*31 + h4, counting null as 0. For sizes 1, 2, 3, 4
    // this gives 31, then (31+2)*31 = 1023, then (1023+3)*31 = 31806, and adding 4 gives 31810.
    val firstHash = (first?.hashCode() ?: 0) * 31
    val secondHash: Int
    if (second == null) {
      val k = step + 111
      cursor = k % 128
      secondHash = 0
    } else {
      secondHash = second.hashCode()
    }
    val partial = (firstHash + secondHash) * 31
    val thirdHash: Int
    if (third == null) {
      thirdHash = 0
    } else {
      thirdHash = third.hashCode()
      val k = step + 117
      cursor = k % 128
    }
    val total = (partial + thirdHash) * 31
    if (fourth == null) {
      val k = cursor + 83
      step = k % 128
    } else {
      last = fourth.hashCode()
    }
    return total + last
  }

  override fun toString(): String {
    // Alternates decoded labels with the four values. A null field appears as the text null,
    // because both toString and string concatenation render null that way.
    val s = decode("", intArrayOf(), false).intern()
    val s1 = first.toString()
    val s2 = decode("", intArrayOf(), false).intern()
    val s3 = second.toString()
    val s4 = decode("", intArrayOf(), true).intern()
    val s5 = third.toString()
    val s6 = decode("", intArrayOf(), true).intern()
    val text = s + s1 + s2 + s3 + s4 + s5 + s6 + fourth + ""
    val k = cursor + 89
    step = k % 128
    if (k % 2 == 0) {
      return text
    }
    throw NullPointerException()
  }

  companion object {
    /**
     * Source bytes that buildName reads. Each reflective lookup in decode passes this array's byte
     * at index 3 to buildName.
     */
    private var value: ByteArray? = byteArrayOf()
    private var key: Int = 129
    private var decodeStep: Int = 0
    private var decodeCursor: Int = 1
    /**
     * Every update stores a sum mod 128, so these stay in 0..127 while the sum is non-negative.
     * They are shared by all instances without synchronization.
     */
    private var step: Int = 0
    private var cursor: Int = 1
    /**
     * Char table that every decode call maps and then slices.
     */
    private var chars: CharArray? = charArrayOf()

    // Rebuilds a string from the shared char table; helpers are resolved reflectively and cached.
    private fun decode(data: String?, params: IntArray, reverse: Boolean): String {
      val entry = decodeCursor + 57
      decodeStep = entry % 128
      if (entry % 2 != 0) {
        throw NullPointerException()
      }
      val bytes = data?.toByteArray(charset(""))
      val state = CharIndex()
      // params supplies, in order, the slice start in the table, the slice length, a per-char
      // subtraction and a rotation count.
      val offset = params[0]
      val length = params[1]
      val shift = params[2]
      val rotation = params[3]
      var table = chars
      if (table != null) {
        val mapped = CharArray(table.size)
        for (i in table.indices) {
          val tick = decodeCursor + 33
          decodeStep = tick % 128
          val c = table[i]
          mapped[i] = try {
            // Each reflective method is resolved on first use and stored in
            // ReflectionCache.methods under a fixed integer key, so later calls skip class loading
            // and getMethod.
            var method = ReflectionCache.methods.get(192865687)
            if (method == null) {
              val cls = ReflectionCache.loadClass(
                28 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                2762 - (ViewConfiguration.getTouchSlop() shr 8),
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
              ) as Class<*>
              val b = value!![3]
              method = cls.getMethod(buildName(55, b.toShort(), b.toShort()), Int::class.javaPrimitiveType)
              ReflectionCache.methods.put(192865687, method)
            }
            (method as Method).invoke(null, c.code) as Char
          } catch (e: Throwable) {
            // Reflective invocation wraps failures, so the cause is rethrown when present to
            // surface the underlying throwable.
            throw e.cause ?: e
          }
        }
        table = mapped
      }
      var result = CharArray(length)
      System.arraycopy(table, offset, result, 0, length)
      if (bytes != null) {
        val tick = decodeStep + 97
        decodeCursor = tick % 128
        val decoded = CharArray(length)
        state.index = 0
        var previous = '\u0000'
        // The flag is a data byte of 1 when the counter sum is odd, or 0 when it is even. A
        // flagged byte picks the first two-argument transform and any other byte picks the second.
        // Each transform gets the current char and the previously decoded char, starting from the
        // null char, so every output char depends on the one before it.
        while (state.index < length) {
          val pick = decodeStep + 59
          decodeCursor = pick % 128
          val flagged = if (pick % 2 != 0) {
            bytes[state.index] == 1.toByte()
          } else {
            bytes[state.index] == 0.toByte()
          }
          val position = state.index
          val current = result[state.index]
          if (flagged) {
            decoded[position] = try {
              var method = ReflectionCache.methods.get(-906496827)
              if (method == null) {
                val classId = 53 - Color.alpha(0)
                val nameId = TextUtils.getCapsMode("", 0, 0) + 2387
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val cls = ReflectionCache.loadClass(
                  classId,
                  nameId,
                  (38562 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                ) as Class<*>
                val b = value!![3]
                method = cls.getMethod(
                  buildName(56, b.toShort(), b.toShort()),
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType
                )
                ReflectionCache.methods.put(-906496827, method)
              }
              (method as Method).invoke(null, current.code, previous.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          } else {
            decoded[position] = try {
              var method = ReflectionCache.methods.get(1875659467)
              if (method == null) {
                val uptimeMillis = SystemClock.uptimeMillis()
                val cls = ReflectionCache.loadClass(
                  (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 28,
                  (Process.myTid() shr 22) + 3113,
                  (26766 - ExpandableListView.getPackedPositionType(0L)).toChar()
                ) as Class<*>
                val b = value!![3]
                method = cls.getMethod(
                  buildName(54, b.toShort(), b.toShort()),
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType
                )
                ReflectionCache.methods.put(1875659467, method)
              }
              (method as Method).invoke(null, current.code, previous.code) as Char
            } catch (e: Throwable) {
              throw e.cause ?: e
            }
          }
          // The loop index is not incremented here. Instead, state is handed to the reflected
          // method on every pass, and the loop ends only once state.index reaches length.
          previous = decoded[state.index]
          try {
            var method = ReflectionCache.methods.get(266633811)
            if (method == null) {
              val cls = ReflectionCache.loadClass(
                Color.alpha(0) + 28,
                View.MeasureSpec.makeMeasureSpec(0, 0) + 2095,
                Color.alpha(0).toChar()
              ) as Class<*>
              val b = value!![3]
              method = cls.getMethod(
                buildName(b.toShort(), b.toShort(), b.toShort()),
                Any::class.java,
                Any::class.java
              )
              ReflectionCache.methods.put(266633811, method)
            }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw e.cause ?: e
          }
        }
        result = decoded
      }
      // Left-rotates by rotation. With length 5 and rotation 2, split is 3, so copy[0..1] lands at
      // result[3..4] and copy[2..4] at result[0..2]: abcde becomes cdeab.
      if (rotation > 0) {
        val tick = decodeStep + 37
        decodeCursor = tick % 128
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        val split = length - rotation
        System.arraycopy(copy, 0, result, split, rotation)
        System.arraycopy(copy, rotation, result, 0, split)
      }
      // Reverses the rotated chars, so cdeab becomes baedc.
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          reversed[state.index] = result[length - state.index - 1]
          state.index++
          val tick = decodeStep + 59
          decodeCursor = tick % 128
        }
        result = reversed
      }
      // Subtracts shift from each char code, so with shift 3 the char d becomes a.
      if (shift > 0) {
        state.index = 0
        val tick = decodeStep + 29
        decodeCursor = tick % 128
        while (state.index < length) {
          result[state.index] = result[state.index] - params[2]
          state.index++
        }
      }
      return String(result)
    }

    /**
     * Builds an ISO-8859-1 string of 1 - span*2 bytes. The first byte is seed + 65, and each later
     * byte subtracts value[index] from the previous one, starting at index start*2 + 4 and moving
     * forward one byte at a time.
     */
    private fun buildName(seed: Short, start: Short, span: Short): String {
      var index = start * 2 + 4
      val size = 1 - span * 2
      var current = seed + 65
      val source = value
      val out = ByteArray(size)
      val last = size - 1
      var position = 0
      if (source == null) {
        current = -current + last
        index++
      }
      while (true) {
        out[position] = current.toByte()
        val next = position + 1
        if (position == last) {
          return String(out, Charsets.ISO_8859_1)
        }
        current = -source!![index] + current
        index++
        position = next
      }
    }
  }
}
