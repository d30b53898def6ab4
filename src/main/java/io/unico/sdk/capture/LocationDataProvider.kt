/*
 * Reads the device's last known location, reverse-geocodes it and packs the coordinates, altitude,
 * accuracy and address fields into a LocationData. getLocationData stores the fix in latitude and
 * longitude first, because every address helper calls lookupAddress, which geocodes those stored
 * values. The five address fields therefore cause five separate geocoder queries, made in argument
 * order. The helpers share the companion counters branchState and branchSeed. Each call advances
 * them modulo 128 and branches on their parity, so which path runs depends on the order of earlier
 * calls. The provider name and the names of methods called through reflection are built at runtime
 * by decodeString and decodeMethodName.
 */
package io.unico.sdk.capture

import android.annotation.SuppressLint
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Implements LocationDataSource using a LocationManager for the fix and a Geocoder for the
 * address. Both are supplied by the caller and used on every request.
 */
class LocationDataProvider(
    private val locationManager: LocationManager,
    private val geocoder: Geocoder,
): LocationDataSource {
    /**
     * Coordinates of the last fix, read by lookupAddress. They stay 0.0 when no fix exists, so
     * geocoding then runs for latitude 0.0 and longitude 0.0.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    // Any failure while reading the location resumes with null.
    @SuppressLint("MissingPermission")
    override suspend fun getLocationData(): LocationData? = suspendCoroutine { continuation ->
        try {
            val locationManager = this.locationManager
            // Shifting the delay right by 16 yields 0 for any value below 65536, which leaves 7 as
            // the length passed to decodeString.
            val providerLength = 7 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            // getLastKnownLocation returns a fix cached by the named provider without waiting for
            // a new one. It may return null. Without location permission it throws
            // SecurityException, which the catch below handles.
            val location = locationManager.getLastKnownLocation(decodeString("", providerLength).intern())
            // These must be assigned before the helpers in the LocationData call below run, since
            // each helper geocodes from these fields.
            latitude = location?.latitude ?: 0.0
            longitude = location?.longitude ?: 0.0
            // Kotlin evaluates the arguments left to right, so the geocoder is queried for
            // sub-admin area, admin area, country, postal code and address line in that order.
            // Each query advances the shared counters.
            val data = LocationData(
                location?.latitude,
                location?.longitude,
                location?.altitude,
                location?.accuracy?.toDouble(),
                dispatchSubAdminArea(arrayOf(this), -1484097961, 1484097961, System.identityHashCode(this)) as String?,
                adminArea(),
                countryName(),
                postalCode(),
                addressLine(),
                "",
                ""
            )
            // The whole block runs synchronously on the caller's thread inside suspendCoroutine,
            // so the blocking geocoder calls hold that thread until they finish.
            continuation.resume(data)
        } catch (e: Exception) {
            continuation.resume(null)
        }
    }

    /**
     * Asks the Geocoder for at most one result at the stored coordinates and returns the first
     * entry. It returns null when the list is null or empty. Geocoder errors such as IOException
     * propagate to the caller.
     */
    private fun lookupAddress(): Address? {
        val addressList = geocoder.getFromLocation(
            latitude,
            longitude,
            1
        )
        val address: Address?
        if (addressList != null) {
            // Example with the initial branchSeed of 1: turn is 60, which is even, so branchState
            // becomes 60. Later, next is 112 and branchState becomes 112. The final turn is 56,
            // which is even, so the address is returned.
            val turn = branchSeed + 59
            branchState = turn % 128
            address = addressList.firstOrNull()
            if (turn % 2 != 0) {
                throw NullPointerException()
            }
            val next = branchSeed + 111
            branchState = next % 128
        } else {
            address = null
        }
        val turn = branchSeed + 55
        branchState = turn % 128
        if (turn % 2 == 0) {
            return address
        }
        throw NullPointerException()
    }

    /**
     * Returns the first address line of the geocoded result, or null when there is no address. The
     * counters move by fixed offsets modulo 128, as in lookupAddress.
     */
    private fun addressLine(): String? {
        val turn = branchState + 27
        branchSeed = turn % 128
        if (turn % 2 != 0) {
            val address = lookupAddress()
            val line = address?.getAddressLine(0)
            val next = branchSeed + 17
            branchState = next % 128
            return line
        }
        lookupAddress()
        throw NullPointerException()
    }

    /**
     * Returns the state or province level name of the geocoded address, or null when lookupAddress
     * finds nothing.
     */
    private fun adminArea(): String? {
        val turn = branchState + 53
        branchSeed = turn % 128
        val address = lookupAddress()
        if (address == null) {
            return null
        }
        val next = branchSeed + 45
        branchState = next % 128
        return address.adminArea
    }

    /**
     * Returns the country name of the geocoded address. It stays null when no address is found.
     */
    private fun countryName(): String? {
        val turn = branchState + 119
        branchSeed = turn % 128
        val address = lookupAddress()
        var country: String? = null
        if (address != null) {
            val next = branchSeed + 85
            branchState = next % 128
            if (next % 2 != 0) {
                address.countryName
                throw NullPointerException()
            }
            country = address.countryName
        }
        return country
    }

    /**
     * Returns the postal code of the geocoded address. Unlike its siblings, it starts from
     * branchSeed rather than branchState.
     */
    private fun postalCode(): String? {
        val turn = branchSeed + 109
        branchState = turn % 128
        if (turn % 2 == 0) {
            val address = lookupAddress()
            val code = address?.postalCode
            val next = branchState + 59
            branchSeed = next % 128
            return code
        }
        lookupAddress()
        throw NullPointerException()
    }

    /**
     * Produces the same value as the sub-admin area argument in getLocationData by going through
     * the companion dispatcher.
     */
    private fun subAdminArea(): String? {
        return dispatchSubAdminArea(arrayOf(this), -1484097961, 1484097961, System.identityHashCode(this)) as String?
    }

    companion object {
        /**
         * Supplies the per-byte decrements that decodeMethodName subtracts to build successive
         * name bytes.
         */
        private var lookupTable: ByteArray? = byteArrayOf()
        private val bootstrapSeed: Int = 34
        /**
         * Rotator and branch counters live in the companion, so every provider instance advances
         * the same values.
         */
        private var rotatorIndex: Int = 0
        private var rotatorPhase: Int = 1
        private var branchState: Int = 0
        private var branchSeed: Int = 1
        /**
         * Key characters mixed into each decodeString round. The two shift keys are XORed with a
         * 64-bit constant before use.
         */
        private var secondMixKey: Char = '\u300B'
        private var secondShiftKey: Char = '\uD655'
        private var firstShiftKey: Char = '\u2979'
        private var firstMixKey: Char = '\u2C47'

        @JvmStatic
        fun dispatchSubAdminArea(args: Array<Any?>, selector: Int, salt: Int, identity: Int): Any? {
            return readSubAdminArea(args)
        }

        /**
         * Geocodes through the given provider and returns the address's sub-admin area, or null
         * when there is no address.
         */
        private fun readSubAdminArea(args: Array<Any?>): Any? {
            val provider = args[0] as LocationDataProvider
            val turn = branchSeed + 7
            branchState = turn % 128
            val address = provider.lookupAddress()
            if (turn % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            if (address == null) {
                return null
            }
            val next = branchState + 101
            branchSeed = next % 128
            val subAdminArea = address.subAdminArea
            if (next % 2 != 0) {
                return subAdminArea
            }
            throw ArithmeticException("/ by zero")
        }

        // Decrypts two characters at a time over 16 rounds; the round function and the
        // cursor advance are methods resolved and cached through ReflectionBridge.
        private fun decodeString(encoded: String, length: Int): String {
            // Input is consumed two chars at a time, so source must have even length or reading
            // index + 1 goes out of bounds.
            val source = encoded.toCharArray()
            val cursor = DecodeCursor()
            val result = CharArray(source.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < source.size) {
                block[0] = source[cursor.index]
                block[1] = source[cursor.index + 1]
                // sum starts at a fixed value and drops by a fixed step after each of the 16
                // rounds, so each round mixes in a different sum.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val turn = rotatorPhase + 61
                    rotatorIndex = turn % 128
                    val right = block[1]
                    val left = block[0]
                    val firstMix = (left.code + sum) xor
                        ((left.code shl 4) + (firstShiftKey.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val firstShift = left.code ushr 5
                    val firstKey = firstMixKey
                    val firstRound = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = firstKey.code
                        args[2] = firstShift
                        args[1] = firstMix
                        args[0] = right.code
                        // The Method is looked up once and cached under this key, so later rounds
                        // skip class loading and name decoding. Both half-rounds use the same key,
                        // so whichever runs first fills the cache for the other.
                        var method = ReflectionBridge.methodCache[622510083]
                        if (method == null) {
                            val type = ReflectionBridge.loadClass(
                                43 - TextUtils.lastIndexOf("", '0', 0),
                                517 - View.resolveSize(0, 0),
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, nameHolder)
                            // The looked-up method must be static and take four int parameters,
                            // because it is invoked with a null receiver and four boxed Ints.
                            method = type.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache.put(622510083, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception.
                        throw e.cause ?: e
                    }
                    block[1] = firstRound
                    // The second half-round combines the freshly computed right half with the old
                    // left half, then writes its result into block[0].
                    val other = block[0]
                    val secondMix = (firstRound.code + sum) xor
                        ((firstRound.code shl 4) + (secondShiftKey.code.toLong() xor 0xfcc25b32ffb13905uL.toLong()).toInt().toChar().code)
                    val secondShift = firstRound.code ushr 5
                    val secondKey = secondMixKey
                    val secondRound = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondKey.code
                        args[2] = secondShift
                        args[1] = secondMix
                        args[0] = other.code
                        var method = ReflectionBridge.methodCache[622510083]
                        if (method == null) {
                            val type = ReflectionBridge.loadClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 44,
                                View.combineMeasuredStates(0, 0) + 517,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, nameHolder)
                            method = type.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache.put(622510083, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondRound
                    sum -= 40503
                    round++
                }

                // Each pair is written back at the same position, so result keeps the length of
                // source.
                result[cursor.index] = block[0]
                result[cursor.index + 1] = block[1]

                try {
                    val args = arrayOfNulls<Any>(2)
                    // The cursor is passed as both arguments to the reflected method. The outer
                    // loop ends only when that call moves cursor.index to at least source.size.
                    args[1] = cursor
                    args[0] = cursor
                    var method = ReflectionBridge.methodCache[1070087820]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        // The signs of the maximum volume and the packed position each add -1, 0
                        // or 1 to the class-loading arguments.
                        val type = ReflectionBridge.loadClass(
                            29 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 2852,
                            (25905 - KeyEvent.normalizeMetaState(0)).toChar()
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(1070087820, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Only the first length chars are kept, so length must not exceed the decoded size.
            val decoded = String(result, 0, length)
            val turn = rotatorIndex + 11
            // rotatorPhase is derived from the final rotatorIndex modulo 128, which shifts the
            // starting point of the next decode.
            rotatorPhase = turn % 128
            if (turn % 2 != 0) {
                return decoded
            }
            throw NullPointerException()
        }

        /**
         * Builds a name of length * 3 + 1 bytes. The first byte is base + 99, and each later byte
         * is the previous value minus the next lookupTable entry, read from offset * 4 + 4 onward.
         * Example: length 1 with offset 0 gives 4 bytes and reads table positions 4, 5 and 6.
         */
        private fun decodeMethodName(base: Byte, length: Int, offset: Int, out: Array<Any?>) {
            val steps = lookupTable
            val size = length * 3 + 1
            var value = base + 99
            var position = offset * 4 + 4
            val nameBytes = ByteArray(size)
            var index = 0
            // When the table is null, the start position and first value shift instead. With
            // length 0 the loop returns before any table read.
            if (steps == null) {
                position++
                value += -size
            }
            while (true) {
                val next = index + 1
                nameBytes[index] = value.toByte()
                if (next == size) {
                    // This String constructor takes a high byte of 0, so each byte becomes a char
                    // from 0 to 255.
                    out[0] = java.lang.String(nameBytes, 0).toString()
                    return
                }
                val step = steps!![position]
                position++
                value += -step
                index = next
            }
        }
    }

}
