/*
 * Sends errors to Sentry through a Hub that initialize builds, so initialize must run before
 * report; while hub is null, report captures nothing. Each report turns a Throwable into an event,
 * sets its platform, message and timestamp, captures it, and then passes the error type to
 * eventSender. The DSN and platform strings come from decode, a per-character cipher whose two
 * steps are reflected methods that are resolved once and cached in ReflectionRegistry.
 */
package io.unico.sdk.capture

import io.sentry.Hub
import io.sentry.protocol.Message

import java.lang.reflect.Method
import java.util.Date

internal class SentryReporter(
    private val optionsSetter: SentryOptionsSetter,
    private val optionsProvider: OptionsProvider,
    private val hubFactory: SentryHubFactory,
    private val eventFactory: SentryEventFactory,
    private val eventSender: EventSender
) : ErrorReporter {

    private var hub: Hub? = null

    /**
     * The DSN is set before optionsSetter.configure runs, so the setter sees it, and the hub is
     * built from the finished options.
     */
    override fun initialize() {
        val options = optionsProvider.options
        options.dsn = decode("", DSN_KEY).intern()
        optionsSetter.configure(options)

        hub = hubFactory.create(options)
    }

    // The configuration's errors go to Sentry as the other errors do
    override fun report(error: ConfigError) = report(error.name, IllegalStateException(error.name), Date())

    override fun report(type: String, error: Throwable, timestamp: Date) {
        val event = eventFactory.createEvent(error)
        event.platform = decode("", PLATFORM_KEY).intern()

        val message = Message().apply { this.formatted = error.message }
        event.message = message
        event.timestamp = timestamp

        // eventSender is told of the type only when hub is set and captureEvent returns a non-null
        // result.
        hub?.captureEvent(event)?.let {
            eventSender.send(type)
        }
    }

    companion object {
        private const val DSN_KEY = 26393
        private const val PLATFORM_KEY = 61463
        private const val MIX_METHOD_ID = -1189392097
        private const val ADVANCE_METHOD_ID = -731638236
        private const val CIPHER_MASK = -0x4ee68405edf88e56L

        // Source bytes for the names of the reflected cipher methods
        private val nameTable: ByteArray? = byteArrayOf()
        private var cipherSeed = 0L

        /**
         * This block sits above platformName, and companion initializers run in order, so
         * cipherSeed is already set when platformName is decoded; placed below it, that decode
         * would use a seed of 0.
         */
        init {
            initCipherSeed()
        }

        @JvmField
        var platformName: String = decode("", PLATFORM_KEY).intern()

        private fun initCipherSeed() {
            cipherSeed = 4088650638906671888L
        }

        // Rethrows the cause of a failed reflective call instead of its wrapper
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // An exception from invoke usually wraps the real one as its cause; when the cause
                // is null, the caught exception itself is rethrown.
                throw e.cause ?: e
            }

        private fun mixMethod(): Method {
            // The Method is resolved once, cached under MIX_METHOD_ID and reused; it is called
            // statically with a null receiver.
            var method = ReflectionRegistry.cache[MIX_METHOD_ID] as Method?
            if (method == null) {
                val type = ReflectionRegistry.loadClass(27, 2633, '\u0000') as Class<*>
                method = type.getMethod(methodName(1, 0, 0), Integer.TYPE, Any::class.java, Any::class.java)
                ReflectionRegistry.cache[MIX_METHOD_ID] = method
            }
            return method
        }

        private fun advanceMethod(): Method {
            var method = ReflectionRegistry.cache[ADVANCE_METHOD_ID] as Method?
            if (method == null) {
                val type = ReflectionRegistry.loadClass(46, 2716, 45117.toChar()) as Class<*>
                method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionRegistry.cache[ADVANCE_METHOD_ID] = method
            }
            return method
        }

        // Moves the cipher state on to the next character
        private fun advance(state: CipherState) {
            unwrapping { advanceMethod().invoke(null, state, state) }
        }

        // Decodes an obfuscated string with the given key
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val state = CipherState()
            state.key = key
            val values = LongArray(chars.size)
            state.index = 0
            // Neither loop increments state.index itself; each relies on the reflected advance
            // step to move it forward.
            while (state.index < chars.size) {
                val position = state.index
                val code = chars[state.index].code
                val mixed = unwrapping { mixMethod().invoke(null, code, state, state) as Long }
                values[position] = mixed xor (cipherSeed xor CIPHER_MASK)
                advance(state)
            }
            val result = CharArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                // toInt then toChar keeps only the low 16 bits, so a stored value of 0x10041
                // yields the same char as 0x41.
                result[state.index] = values[state.index].toInt().toChar()
                advance(state)
            }
            return String(result)
        }

        // Builds a reflected method name from nameTable
        private fun methodName(offset: Int, size: Byte, start: Byte): String {
            var value = 68 - offset
            val table = nameTable
            var position = start * 3 + 4
            val length = size * 2 + 1
            val chars = CharArray(length)
            var index = -1
            val last = length - 1
            if (table == null) {
                value += -last
                position++
            }
            while (true) {
                index++
                chars[index] = (value and 0xff).toChar()
                if (index == last) {
                    return String(chars)
                }
                value += -table!![position]
                position++
            }
        }
    }
}
