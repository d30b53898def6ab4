/*
 * Supplies a RegisteredService as a zero-argument function by asking ServiceLocator for it. If
 * nothing is registered, it throws NotImplementedError whose message is the class's simple name
 * plus a string built by decodeString. Companion counters (branchSeed/branchMod,
 * decodeSeed/decodeMod) are recomputed on each call and choose which branch runs. decodeString
 * maps each character through static methods that are looked up by reflection once and then reused
 * from ReflectionCache.methodCache, so later calls skip the lookup. The companion's init block
 * sets the table, counters and key before INSTANCE is created.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Lambda arity 0 plus the () -> ResolvedService interface let INSTANCE be passed anywhere a
 * no-argument ResolvedService provider is expected.
 */
internal class ResolvedServiceProvider internal constructor() : Lambda<ResolvedService>(0), () -> ResolvedService {

   override fun invoke(): ResolvedService {
      // branchSeed is never reassigned after init, so it stays 1: 1 + 75 = 76 is even and
      // resolveClass's result is returned.
      val i = branchSeed + 75
      branchMod = i % 128
      if (i % 2 == 0) {
         return resolveClass()
      }
      resolveClass()
      throw NullPointerException()
   }

   fun resolveClass(): ResolvedService {
      // With branchSeed 1, 1 + 61 = 62 is even, so the lookup branch runs.
      val i = branchSeed + 61
      branchMod = i % 128
      if (i % 2 == 0) {
         val resolved = ServiceLocator.resolve(RegisteredService::class)
         // resolve returns null when no service is registered, which falls through to the
         // NotImplementedError below.
         if (resolved != null) {
            val service = resolved as RegisteredService
            val next = branchSeed + 23
            branchMod = next % 128
            return service
         }
         val simpleName = RegisteredService::class.simpleName
         // The decode key comes from a platform call plus a constant, and decodeString writes its
         // output into the one-slot array.
         val key = ExpandableListView.getPackedPositionGroup(0L) + 62921
         val decoded = arrayOfNulls<Any>(1)
         decodeString("", key, decoded)
         throw NotImplementedError(simpleName + (decoded[0] as String).intern())
      }
      // This branch does the same lookup but discards the result and then throws.
      ServiceLocator.resolve(RegisteredService::class)
      throw NullPointerException()
   }

   companion object {
      /**
       * Byte table that decodeMethodName subtracts from when building names longer than one byte.
       */
      private var decodeBytes: ByteArray? = null
      private var decodeBase = 0
      /**
       * Combined with a fixed constant in decodeString to form the XOR mask applied to every
       * transformed character.
       */
      private var xorKey = 0L
      private var decodeMod = 0
      private var decodeSeed = 0
      private var branchMod = 0
      private var branchSeed = 0

      @JvmField
      val INSTANCE: ResolvedServiceProvider

      /**
       * initDecodeTable and initKey run before INSTANCE is built, so the table and key are set
       * before any call can reach decodeString.
       */
      init {
         initDecodeTable()
         decodeMod = 0
         decodeSeed = 1
         branchMod = 0
         branchSeed = 1
         initKey()
         INSTANCE = ResolvedServiceProvider()
         val i = branchSeed + 71
         branchMod = i % 128
         if (i % 2 != 0) {
            val unused = 5 / 0
         }
      }

      internal fun initDecodeTable() {
         decodeBytes = byteArrayOf()
         decodeBase = 90
      }

      internal fun initKey() {
         xorKey = -6272772683397136322L
      }

      // Decodes an obfuscated string; each character is transformed and the index advanced
      // through methods looked up reflectively and cached in ReflectionCache.
      private fun decodeString(text: String?, key: Int, result: Array<Any?>) {
         val source: Any? = if (text != null) {
            val i = decodeSeed + 47
            decodeMod = i % 128
            text.toCharArray()
         } else {
            text
         }
         val chars = source as CharArray
         // DecodeState carries the key and the current index, and is passed to the reflective
         // methods, which read and update it.
         val state = DecodeState()
         state.key = key
         val length = chars.size
         val values = LongArray(length)
         state.index = 0
         try {
            while (state.index < chars.size) {
               val i = decodeSeed + 61
               decodeMod = i % 128
               val index = state.index
               val c = chars[state.index]
               // On first use the method is found by loading a class through
               // ReflectionCache.loadClass, naming it with decodeMethodName and resolving a static
               // (int, Object, Object) method, which is then cached under this integer key.
               var transform = ReflectionCache.methodCache.get(-1189392097)
               if (transform == null) {
                  val first = 27 - (ViewConfiguration.getScrollBarSize() shr 8)
                  val scrollFriction = ViewConfiguration.getScrollFriction()
                  val uptimeMillis = SystemClock.uptimeMillis()
                  val type = ReflectionCache.loadClass(
                     first,
                     (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 2632,
                     (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                  ) as Class<*>
                  val base: Byte = 1
                  val offset = (base - 1).toByte()
                  val name = arrayOfNulls<Any>(1)
                  decodeMethodName(base, offset, offset.toShort(), name)
                  transform = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                  ReflectionCache.methodCache.put(-1189392097, transform)
               }
               // A null receiver is passed, so the cached methods must be static.
               val value = (transform as Method).invoke(null, c.code, state, state) as Long
               // The mask depends only on xorKey, so every character in one call is XORed with the
               // same value.
               values[index] = value xor (xorKey xor 0xb1197bfa120771aauL.toLong())
               var advance = ReflectionCache.methodCache.get(-731638236)
               if (advance == null) {
                  val type = ReflectionCache.loadClass(
                     46 - TextUtils.getOffsetAfter("", 0),
                     2716 - (ViewConfiguration.getEdgeSlop() shr 16),
                     (45117 - TextUtils.getTrimmedLength("")).toChar()
                  ) as Class<*>
                  val base: Byte = 0
                  val offset: Byte = base
                  val name = arrayOfNulls<Any>(1)
                  decodeMethodName(base, offset, offset.toShort(), name)
                  advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                  ReflectionCache.methodCache.put(-731638236, advance)
               }
               (advance as Method).invoke(null, state, state)
            }
            val decodedChars = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
               // The second pass keeps only the low 16 bits of each stored Long as the output
               // character.
               decodedChars[state.index] = values[state.index].toInt().toChar()
               var advance = ReflectionCache.methodCache.get(-731638236)
               if (advance == null) {
                  val complexToFloat = TypedValue.complexToFloat(0)
                  val type = ReflectionCache.loadClass(
                     46 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                     KeyEvent.getModifierMetaStateMask().toByte() + 2717,
                     (Drawable.resolveOpacity(0, 0) + 45117).toChar()
                  ) as Class<*>
                  val base: Byte = 0
                  val offset: Byte = base
                  val name = arrayOfNulls<Any>(1)
                  decodeMethodName(base, offset, offset.toShort(), name)
                  advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                  ReflectionCache.methodCache.put(-731638236, advance)
               }
               (advance as Method).invoke(null, state, state)
            }
            val decoded = String(decodedChars)
            val i = decodeMod + 53
            // The result is stored only when decodeMod + 53 is odd, and the new decodeSeed carries
            // into the next call's counters.
            decodeSeed = i % 128
            if (i % 2 != 0) {
               result[0] = decoded
               return
            }
            throw NullPointerException()
         } catch (e: Throwable) {
            // Reflective failures are reported through their underlying cause
            val cause = e.cause
            if (cause != null) {
               throw cause
            }
            throw e
         }
      }

      // Builds a method name from the seed values and the decode table.
      private fun decodeMethodName(base: Byte, offset: Byte, length: Short, result: Array<Any?>) {
         // When length is 0, size is 1 and last is 0, so one byte equal to 68 - base is written
         // and the loop returns before reading the table.
         var value = 68 - base
         val size = length * 4 + 1
         var position = 3 - offset * 2
         val table = decodeBytes
         val bytes = ByteArray(size)
         val last = size - 1
         var index: Int
         if (table == null) {
            // Without a table, the starting byte is also lowered by the starting position.
            value += -position
            index = 0
         } else {
            index = 0
         }
         while (true) {
            // position is incremented before each table read, so the first entry read is at 4 -
            // offset * 2.
            position++
            bytes[index] = value.toByte()
            if (index == last) {
               // ISO-8859-1 maps each byte to exactly one character, so the name has size
               // characters.
               result[0] = String(bytes, Charsets.ISO_8859_1)
               return
            }
            // Each later byte equals the previous one minus the next table entry.
            val next = table!![position]
            index++
            value += -next
         }
      }
   }
}
