/*
 * Holds a session reply that Gson fills from the session_token, keys and engine_type fields, with
 * getters, value equality, hashing and a text form. equals and hashCode use all three fields, and
 * toString joins them with three labels decoded at runtime. Every method updates the shared
 * companion counters; checked across all methods, callStep stays even and callTurn odd, so each
 * parity test takes its normal return. decodeString builds each label by shifting characters,
 * mixing each through a reflected method cached in ReflectionCache, then optionally rotating and
 * reversing the result.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SessionResponse {
  /**
   * Fields are set by Gson through the serialized names and stay null when a name is absent.
   */
  @SerializedName("session_token") private var sessionToken: String? = null
  @SerializedName("keys") private var keys: SessionKeys? = null
  @SerializedName("engine_type") private var engineType: String? = null

  /**
   * step is even, so check is odd and the token is returned.
   */
  fun getSessionToken(): String? {
    val step = callStep
    callTurn = (step + 59) % 128
    val token = sessionToken
    val check = step + 31
    callTurn = check % 128
    if (check % 2 != 0) {
      return token
    }
    throw NullPointerException()
  }

  /**
   * callStep moves by 108 here, keeping it even.
   */
  fun getKeys(): SessionKeys? {
    callTurn = (callStep + 7) % 128
    val keys = this.keys
    callStep = (callTurn + 101) % 128
    return keys
  }

  /**
   * Because callStep is even, first is odd and the identity test runs; from callStep 0, callTurn
   * becomes 125 and each mismatch branch below ends in false, e.g. step 190 for the token.
   */
  public override fun equals(other: Any?): Boolean {
    val first = callStep + 125
    callTurn = first % 128
    if (first % 2 != 0) {
      if (this === other) {
        return true
      }
    } else {
      throw ArithmeticException("/ by zero")
    }
    // Any other type, including null, is unequal.
    if (other is SessionResponse) {
      if (sessionToken != other.sessionToken) {
        val step = callTurn + 65
        callStep = step % 128
        if (step % 2 == 0) {
          return false
        }
        throw NullPointerException()
      }
      // keys are compared through SessionKeys.equals.
      if (keys != other.keys) {
        val step = callTurn + 91
        callStep = step % 128
        return step % 2 != 0
      }
      // From callStep 0, step is 81, so the expression returns false.
      if (engineType != other.engineType) {
        val step = callStep + 81
        callTurn = step % 128
        return step % 2 == 0
      }
      callStep = (callTurn + 103) % 128
      return true
    }
    return false
  }

  public override fun hashCode(): Int {
    callStep = (callTurn + 29) % 128
    // Combines the three field hashes with multiplier 31; the !! operators throw
    // NullPointerException if any field is null, as on a freshly constructed instance.
    val result = (((sessionToken!!.hashCode() * 31) + keys!!.hashCode()) * 31) + engineType!!.hashCode()
    val check = callStep + 23
    callTurn = check % 128
    if (check % 2 != 0) {
      return result
    }
    throw NullPointerException()
  }

  public override fun toString(): String {
    // The text is a decoded header, the token, a decoded keys label, the keys text, a decoded
    // engine label and the engine type.
    val headerOut = arrayOfNulls<Any>(1)
    decodeString(
      (ViewConfiguration.getScrollDefaultDelay() shr 16) + 25,
      false,
      "",
      255 - Color.green(0),
      (Process.myTid() shr 22) + 33,
      headerOut
    )
    val header = (headerOut[0] as String).intern()
    val token = sessionToken
    val keysLabelOut = arrayOfNulls<Any>(1)
    decodeString(
      TextUtils.getTrimmedLength("") + 1,
      false,
      "",
      239 - TextUtils.indexOf("", '0'),
      Color.alpha(0) + 7,
      keysLabelOut
    )
    val keysLabel = (keysLabelOut[0] as String).intern()
    // A null keys value prints as "null" through Kotlin's nullable toString.
    val keysText = keys.toString()
    // Both values are reduced to their sign (-1, 0 or 1) before entering the argument arithmetic
    // below.
    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
    val engineLabelOut = arrayOfNulls<Any>(1)
    decodeString(
      (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 9,
      true,
      "",
      ((Process.getThreadPriority(0) + 20) shr 6) + 248,
      13 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
      engineLabelOut
    )
    // A null token or engine type also appears as "null" in the concatenation.
    val result = header + token + keysLabel + keysText + (engineLabelOut[0] as String).intern() + engineType + ""
    callStep = (callTurn + 13) % 128
    return result
  }

  private companion object {
    /**
     * Source bytes read by decodeName after the first byte; null changes how the running value is
     * seeded.
     */
    private var nameBytes: ByteArray? = byteArrayOf()

    /**
     * decodeStep and decodeTurn are only touched by decodeString and do not gate any branch.
     */
    private var decodeStep = 0

    private var decodeTurn = 1

    /**
     * callStep and callTurn are the parity pair described above, shared by every instance.
     */
    private var callStep = 0

    private var callTurn = 1

    /**
     * Passed unchanged as the second argument of the per-character mixing method.
     */
    private var charKey = -1870008677

    // Decodes an obfuscated string literal by shifting, mixing, rotating and optionally reversing its characters.
    private fun decodeString(rotation: Int, reverse: Boolean, encoded: String?, offset: Int, length: Int, out: Array<Any?>) {
      // A null encoded string leaves chars null and throws at the first character read when length
      // is positive.
      val chars = encoded?.toCharArray()
      val state = RotationState()
      // The output size comes from the length argument, so a length above the encoded size fails
      // with an index error.
      var result = CharArray(length)
      state.index = 0
      while (state.index < length) {
        state.current = chars!![state.index]
        // Each character is first shifted by offset, then replaced by the mixing result.
        result[state.index] = (offset + state.current.code).toChar()
        val position = state.index
        val current = result[position]
        val key = charKey
        val mixed = try {
          var method: Any? = ReflectionCache.methods[-636811389]
          if (method == null) {
            val type = ReflectionCache.loadClass(
              (ViewConfiguration.getLongPressTimeout() shr 16) + 27,
              2578 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
              Color.green(0).toChar()
            ) as Class<*>
            val seed = 1
            val start = -seed
            val name = arrayOfNulls<Any>(1)
            decodeName(seed, start, start + 1, name)
            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methods[-636811389] = method
          }
          (method as Method).invoke(null, current.code, key) as Char
        } catch (e: Throwable) {
          throw (e.cause ?: e)
        }
        result[position] = mixed
        // This cached call is what advances state.index; the loop has no other increment.
        try {
          var method: Any? = ReflectionCache.methods[698798718]
          if (method == null) {
            val type = ReflectionCache.loadClass(
              ExpandableListView.getPackedPositionChild(0L) + 45,
              1271 - (ViewConfiguration.getJumpTapTimeout() shr 16),
              TextUtils.getOffsetAfter("", 0).toChar()
            ) as Class<*>
            val seed = 0
            val start = seed - 1
            val name = arrayOfNulls<Any>(1)
            decodeName(seed, start, start + 1, name)
            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
            ReflectionCache.methods[698798718] = method
          }
          (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
          throw (e.cause ?: e)
        }
      }
      // Left rotation by rotation places: for "abcde" and rotation 2 the result is "cdeab"; a
      // rotation above length makes arraycopy throw.
      if (rotation > 0) {
        decodeTurn = (decodeStep + 75) % 128
        state.rotation = rotation
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
        System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        decodeTurn = (decodeStep + 5) % 128
      }
      // Reversal reads from the end, so "cdeab" becomes "baedc"; the reflected call again advances
      // state.index.
      if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
          reversed[state.index] = result[length - state.index - 1]
          try {
            var method: Any? = ReflectionCache.methods[698798718]
            if (method == null) {
              val friction = ViewConfiguration.getScrollFriction()
              val type = ReflectionCache.loadClass(
                ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 43,
                TextUtils.lastIndexOf("", '0', 0) + 1272,
                (1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar()
              ) as Class<*>
              val seed = 0
              val start = seed - 1
              val name = arrayOfNulls<Any>(1)
              decodeName(seed, start, start + 1, name)
              method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
              ReflectionCache.methods[698798718] = method
            }
            (method as Method).invoke(null, state, state)
          } catch (e: Throwable) {
            throw (e.cause ?: e)
          }
        }
        result = reversed
      }
      val text = String(result)
      decodeTurn = (decodeStep + 5) % 128
      out[0] = text
    }

    // Decodes the name of a reflectively invoked method.
    private fun decodeName(seed: Int, start: Int, size: Int, out: Array<Any?>) {
      // Byte count is 4 * size + 1, so size 0 yields one byte and the source is not read; later
      // bytes add the source byte after position is incremented.
      var value = 108 - seed
      val length = size * 4 + 1
      var position = start + 4
      val source = nameBytes
      val bytes = ByteArray(length)
      // With a null source the running value is reseeded from position and length; a second byte
      // would fail at source!!.
      if (source == null) {
        value = position + length
      }
      var index = 0
      while (true) {
        bytes[index] = value.toByte()
        if (++index == length) {
          out[0] = String(bytes, Charsets.ISO_8859_1)
          return
        }
        position++
        value = source!![position] + value
      }
    }
  }
}
