/*
 * Fetches a RemoteResponse over a request builder, and never lets an Exception from the request
 * reach the caller. The request's path and header name are not written as literals. They are
 * rebuilt at run time by decrypt, a pairwise table lookup followed by an XOR mask. decrypt's
 * helpers call static methods that are found by reflection, and each Method is cached in
 * ClassResolver.methodCache under an integer id. The companion's data fields must be initialised
 * before HEADER_KEY and ENDPOINT, because those two call decrypt while the companion is being set
 * up.
 */
package io.unico.sdk.capture

import java.lang.reflect.Method

class RemoteResponseRepository(
    private val requestBuilder: RequestBuilder,
    private val configuration: ApiConfiguration,
    private val payloadProvider: PayloadProvider
) :
    ResponseRepository {
    override suspend fun fetch(): RemoteResponse {
        // The payload is encoded before the try block, so a failure in the provider or the encoder
        // propagates instead of producing an empty response.
        val encodedPayload = Base64Encoder.encode(payloadProvider.provide())
        return try {
            // The base URL, the path and a single header (decoded name to encoded payload) are
            // chained on the builder before execute is called.
            val response: Any? = requestBuilder.baseUrl(configuration.resolveUrl())
                .path(decrypt(6, "", 111).intern())
                .headers(mutableMapOf(decrypt(5, "", 93).intern() to encodedPayload))
                .execute(RemoteResponse::class.java)
            (response as RemoteResponse?) ?: RemoteResponse()
        } catch (e: Exception) {
            // Any Exception, such as a network or parsing failure, becomes a default
            // RemoteResponse. Errors that are not Exceptions still propagate.
            RemoteResponse()
        }
    }

    companion object {
        // Seed bytes from which the reflective method names are rebuilt
        private val nameData: ByteArray = byteArrayOf()

        // Substitution table and the encoded width of one table row
        private val table: CharArray = charArrayOf()
        /**
         * After transformChar, the code of this value is the row width of the table.
         */
        private val encodedWidth: Char = '\ue9a7'

        /**
         * This is built with the same decrypt arguments that fetch uses for its header name. fetch
         * decodes the name again and does not read this field, so reassigning the field does not
         * change the request.
         */
        @JvmField
        var HEADER_KEY: String = decrypt(5, "", 93).intern()

        /**
         * This uses the same decrypt arguments as the path in fetch, which also decodes it again
         * rather than reading this field.
         */
        @JvmField
        var ENDPOINT: String = decrypt(6, "", 111).intern()

        // Decodes a string with a pairwise table cipher followed by an XOR mask
        private fun decrypt(length: Int, cipherText: String, key: Byte): String {
            // length, not the size of cipherText, sets how many characters are produced.
            val input = cipherText.toCharArray()
            val state = CipherState()
            // Each table character is passed through transformChar once per call, before any pair
            // is looked up.
            val alphabet = CharArray(table.size) { transformChar(table[it]) }
            val width = transformChar(encodedWidth).code
            val output = CharArray(length)
            val pairLength: Int
            // With an odd length, the last character has no partner. It is only shifted down by
            // key. For example, length 5 gives pairLength 4, so index 4 is handled here.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = (input[pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                // index steps by 2, so with length 4 the pairs are (0,1) and (2,3).
                while (state.index < pairLength) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // A pair of equal characters skips the table and has both characters shifted
                    // down by key.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - key).toChar()
                        output[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // This reflective call takes the state and the width, and returns the
                        // column that is compared with secondColumn. The branches below then read
                        // the row and column fields of state.
                        val column = invokeCached(
                            -1628500186,
                            arrayOf(state, state, width, state, state, width, state, state, width, state, state, width, state)
                        ) {
                            val obj = Any::class.java
                            val int = Int::class.javaPrimitiveType
                            (ClassResolver.resolve(29, 3113, 26766.toChar()) as Class<*>).getMethod(
                                decodeName(0, 0, 0),
                                obj, obj, int, obj, obj, int, obj, obj, int, obj, obj, int, obj
                            )
                        } as Int
                        // When the column matches secondColumn, the first index comes from another
                        // reflective call, and the second index is computed directly as row *
                        // width + column.
                        if (column == state.secondColumn) {
                            val firstIndex = invokeCached(
                                649808315,
                                arrayOf(state, state, width, width, state, state, width, width, state, width, state)
                            ) {
                                val obj = Any::class.java
                                val int = Int::class.javaPrimitiveType
                                (ClassResolver.resolve(27, 2633, '\u0000') as Class<*>).getMethod(
                                    decodeName(5, 0, 0),
                                    obj, obj, int, int, obj, obj, int, int, obj, int, obj
                                )
                            } as Int
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.index] = alphabet[firstIndex]
                            output[state.index + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // same row: both characters move one column to the left
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            // Adding width before subtracting keeps the value non-negative. With
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4, which wraps to the
                            // last column.
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            output[state.index] = alphabet[state.firstRow * width + state.firstColumn]
                            output[state.index + 1] = alphabet[state.secondRow * width + state.secondColumn]
                        } else {
                            // rectangle: the columns are swapped
                            output[state.index] = alphabet[state.firstRow * width + state.secondColumn]
                            // For example, with width 5, first at (1,2) and second at (3,0), the
                            // outputs are alphabet[1*5+0] = alphabet[5] and alphabet[3*5+2] =
                            // alphabet[17].
                            output[state.index + 1] = alphabet[state.secondRow * width + state.firstColumn]
                        }
                    }
                    state.index += 2
                }
            }
            // The XOR with 0x359a is applied to every output character, including those from the
            // odd-length and equal-pair paths.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            return String(output)
        }

        /**
         * This calls a reflected static method that takes an Int, and casts its result to Char.
         */
        private fun transformChar(value: Char): Char =
            invokeCached(2012443835, arrayOf(value.code)) {
                (ClassResolver.resolve(29, 3000, '\u0000') as Class<*>).getMethod(
                    decodeName(56, 0, 0),
                    Int::class.javaPrimitiveType
                )
            } as Char

        // Looks up a runtime-provided static method once and invokes it; reflective wrappers are unwrapped
        private inline fun invokeCached(id: Int, args: Array<out Any?>, lookup: () -> Method): Any? {
            try {
                // Lookup happens only on a cache miss, and the Method is stored under id, so each
                // id resolves its method once per cache.
                var method = ClassResolver.methodCache[id]
                if (method == null) {
                    method = lookup()
                    ClassResolver.methodCache[id] = method
                }
                // A null receiver means the method is static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Any failure in the lookup or the invoke is rethrown as its cause when there is
                // one, so the target's own exception reaches callers rather than a reflection
                // wrapper.
                throw e.cause ?: e
            }
        }

        private fun decodeName(offset: Int, count: Int, start: Int): String {
            val data = nameData
            // The first byte is offset + 66. size = count * 2 + 1, so count 0 yields a name one
            // character long.
            var value = offset + 66
            val size = count * 2 + 1
            // position is incremented before each read, so the first byte read from data is at 4 -
            // start * 2.
            var position = 3 - start * 2
            val result = ByteArray(size)
            var index = -1
            val last = size - 1
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // Each byte is read as unsigned (0–255) and becomes one character.
                    return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                }
                position++
                value += data[position]
            }
        }
    }
}
