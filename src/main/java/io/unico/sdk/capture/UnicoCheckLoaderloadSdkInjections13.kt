/*
 * Registers five capture-layer components with ServiceLocator and supplies the factories that
 * build three of them from dependencies resolved when they are invoked. RepositoryFactory combines
 * RemoteDataSource and LocalDataSource, UseCaseFactory combines CaptureRepository and
 * CaptureSettings, and LoaderFactory combines CaptureUseCase and CaptureEnvironment. registerAll
 * registers neither CaptureSettings nor CaptureEnvironment, so both have to be in the locator
 * before those factories run. When a dependency does not resolve, the factory throws
 * NotImplementedError; its message is the type's simple name followed by a suffix from its private
 * decode. Each decode fetches its helpers through ReflectionCache, keyed by integers, and steps
 * the object's parityLeft and parityRight counters, which every call on that object shares.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Holder for the registrations; module() is its only public entry point, and the three factory
 * objects are private to it.
 */
object UnicoCheckLoaderloadSdkInjections13 {

    /**
     * The two data sources are registered with lambdas that construct them directly; the other
     * three types are built by factory objects that implement the function type () -> T.
     */
    private fun registerAll() {
        ServiceLocator.register(LocalDataSource::class) { LocalDataSource() }
        ServiceLocator.register(RemoteDataSource::class) { RemoteDataSourceImpl() }
        ServiceLocator.register(CaptureRepository::class, RepositoryFactory)
        ServiceLocator.register(UnicoCheckLoaderloadSdkInjections16::class, LoaderFactory)
        ServiceLocator.register(CaptureUseCase::class, UseCaseFactory)
    }

    @JvmStatic
    fun module(): InjectionModule = InjectionModule { registerAll() }

    /**
     * Builds CaptureUseCaseImpl. nameBytes feeds methodName, encodedTable is the character grid
     * that decode reads pairs from, and encodedWidth gives that grid's row width once passed
     * through a helper.
     */
    private object UseCaseFactory : () -> CaptureUseCase {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val encodedTable: CharArray? = charArrayOf()
        private val encodedWidth = '\ue9a4'
        /**
         * Each decode step recomputes one counter from the other modulo 128, so their values
         * persist between calls and between the two failure messages.
         */
        private var parityLeft = 0
        private var parityRight = 1

        override fun invoke(): CaptureUseCase {
            // The repository is resolved before the settings, so when both are absent the error
            // names CaptureRepository.
            val resolvedRepository = ServiceLocator.resolve(CaptureRepository::class)
            if (resolvedRepository == null) {
                val simpleName = CaptureRepository::class.simpleName
                // One-element out array: decode returns nothing and leaves its string in index 0,
                // which the throw below reads and casts.
                val message = arrayOfNulls<Any>(1)
                decode(
                    AndroidCharacter.getMirror('0').code - 20,
                    "",
                    (12 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
                    message
                )
                // simpleName is nullable; Kotlin's String?.plus turns a null name into the text
                // "null" instead of failing. intern() returns the pooled copy of the joined
                // string.
                throw NotImplementedError(simpleName + (message[0] as String).intern())
            }
            // A non-null value of another type fails here with ClassCastException, not through the
            // NotImplementedError path.
            val repository = resolvedRepository as CaptureRepository
            val resolvedSettings = ServiceLocator.resolve(CaptureSettings::class)
            if (resolvedSettings == null) {
                val simpleName = CaptureSettings::class.simpleName
                val message = arrayOfNulls<Any>(1)
                decode(
                    27 - Process.getGidForName(""),
                    "",
                    (13 - View.resolveSizeAndState(0, 0, 0)).toByte(),
                    message
                )
                throw NotImplementedError(simpleName + (message[0] as String).intern())
            }
            // Arguments go in constructor order: repository first, settings second.
            return CaptureUseCaseImpl(repository, resolvedSettings as CaptureSettings)
        }

        // Decodes an encoded message with a digraph table; helper methods are looked up reflectively.
        private fun decode(length: Int, text: String?, shift: Byte, out: Array<Any?>) {
            // chars holds the encoded text and stays null only when text is null. In that case any
            // length above zero makes a chars!! read below throw NullPointerException, so callers
            // must pass text whenever length is positive.
            val chars: CharArray?
            if (text != null) {
                val step = parityLeft + 1
                parityRight = step % 128
                if (step % 2 == 0) {
                    text.toCharArray()
                    throw NullPointerException()
                }
                chars = text.toCharArray()
            } else {
                chars = null
            }
            // DigraphState carries the pair index, the two current characters and their rows and
            // columns; it is handed to the reflective helpers as arguments.
            val state = DigraphState()
            // When encodedTable is present, each entry from the start position on is mapped
            // through a helper that takes one Int and returns a Char. The mapped copy replaces
            // table, and encodedTable itself stays untouched.
            var table = encodedTable
            if (table != null) {
                val step = parityRight + 93
                parityLeft = step % 128
                val size = table.size
                val decodedTable = CharArray(size)
                // With an odd step the loop starts at 1, so decodedTable[0] keeps CharArray's
                // default zero character.
                var position = if (step % 2 != 0) 1 else 0
                while (position < size) {
                    val encoded = table[position]
                    val value = try {
                        // The Method is cached under 2012443835. On a miss, the class comes from
                        // ReflectionCache.loadClass, the name comes from methodName, and the
                        // signature is a single primitive int. Later calls, including the width
                        // lookup below, reuse the cached entry.
                        var method = ReflectionCache.methods.get(2012443835)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                29 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                3000 - TextUtils.getCapsMode("", 0, 0),
                                ExpandableListView.getPackedPositionType(0L).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(-1, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(2012443835, method)
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the helper's own exception, and a
                        // throwable with no cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    decodedTable[position] = value
                    position++
                    val next = parityLeft + 117
                    parityRight = next % 128
                }
                table = decodedTable
            }
            // width is the code of the char that the same cached helper returns for encodedWidth.
            // Grid positions are computed as row * width + column, so table needs at least rows *
            // width entries.
            val width = try {
                var method = ReflectionCache.methods.get(2012443835)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        29 - TextUtils.getOffsetAfter("", 0),
                        Color.argb(0, 0, 0, 0) + 3000,
                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(-1, 0, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(2012443835, method)
                }
                ((method as Method).invoke(null, encodedWidth.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // result is sized by length, not by the text, so chars must hold at least length
            // characters.
            val result = CharArray(length)
            val end: Int
            // An odd length leaves the last character without a partner, and it is only shifted
            // down by shift. For length 5, end is 4: result[4] = chars[4] - shift, and the pairs
            // cover indices 0-1 and 2-3.
            if (length % 2 != 0) {
                end = length - 1
                result[end] = chars!![end] - shift.toInt()
            } else {
                end = length
            }
            // end > 1 means there is at least one full pair; for length 1, only the trailing
            // character above is produced.
            if (end > 1) {
                var step = parityRight + 11
                parityLeft = step % 128
                state.index = 0
                step = parityLeft + 27
                parityRight = step % 128
                // Pairs are taken two characters at a time; end is always even, so state.index + 1
                // never reaches end.
                while (state.index < end) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // Identical characters skip the grid, and both are shifted down by shift.
                    if (state.first == state.second) {
                        result[state.index] = state.first - shift.toInt()
                        result[state.index + 1] = state.second - shift.toInt()
                    } else {
                        // The helper cached under -1628500186 takes state and width and returns a
                        // column that is compared against state.secondColumn. decode never assigns
                        // the row or column fields itself; they are read only after this call,
                        // which receives state.
                        val column = try {
                            var method = ReflectionCache.methods.get(-1628500186)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val type = ReflectionCache.loadClass(
                                    77 - AndroidCharacter.getMirror('0').code,
                                    3114 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 26766).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                methodName(-1, 0, 0x38, name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods.put(-1628500186, method)
                            }
                            (method as Method).invoke(
                                null, state, state, width, state, state, width, state, state, width,
                                state, state, width, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Three cases follow: different columns in the same row, different rows
                        // and columns, and equal columns, handled in the else branch.
                        if (column != state.secondColumn) {
                            if (state.firstRow == state.secondRow) {
                                // Same row: each column moves one step left with wraparound. With
                                // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4, and column 3
                                // becomes 2.
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                state.secondColumn = (state.secondColumn + width - 1) % width
                                val firstPosition = state.firstRow * width + state.firstColumn
                                val secondPosition = state.secondRow * width + state.secondColumn
                                result[state.index] = table!![firstPosition]
                                result[state.index + 1] = table[secondPosition]
                            } else {
                                // Different row and column: each character takes the other one's
                                // column in its own row. With width 5, first at row 1 column 2 and
                                // second at row 3 column 4 give positions 1*5+4 = 9 and 3*5+2 =
                                // 17.
                                val firstPosition = state.firstRow * width + state.secondColumn
                                val secondPosition = state.secondRow * width + state.firstColumn
                                result[state.index] = table!![firstPosition]
                                result[state.index + 1] = table[secondPosition]
                            }
                        } else {
                            // Equal columns: the first output position comes from a helper cached
                            // under 649808315, while the second character is read at its own row
                            // and column without shifting.
                            step = parityRight + 91
                            parityLeft = step % 128
                            val position = try {
                                var method = ReflectionCache.methods.get(649808315)
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        26 - TextUtils.lastIndexOf("", '0'),
                                        2633 - Color.green(0),
                                        ExpandableListView.getPackedPositionType(0L).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    methodName(-1, 0, 0x33, name)
                                    method = type.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(649808315, method)
                                }
                                (method as Method).invoke(
                                    null, state, state, width, width, state, state, width, width, state, width, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondPosition = state.secondRow * width + state.secondColumn
                            result[state.index] = table!![position]
                            result[state.index + 1] = table[secondPosition]
                        }
                    }
                    // Moves to the next pair; the counters advance once per pair.
                    state.index += 2
                    step = parityLeft + 49
                    parityRight = step % 128
                }
            }
            // Every output character, including an odd trailing one, is XORed with 0x359a; for
            // example, code 0x3500 becomes 0x009a.
            for (k in 0 until length) {
                result[k] = (result[k].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds the name of a reflectively called helper method.
        private fun methodName(index: Byte, size: Int, seed: Int, out: Array<Any?>) {
            // Each name byte after the first is the previous one plus the next entry of nameBytes.
            val bytes = nameBytes
            // position is pre-incremented before each read, so with index -1 the first delta comes
            // from bytes[4].
            var position = index + 4
            // Every caller here passes size 0, which gives length 1: the loop writes only the
            // starting value and returns before reading bytes. A size of 1 would give 5 bytes and
            // four reads.
            val length = size * 4 + 1
            var value = 122 - seed
            val name = ByteArray(length)
            var written = 0
            if (bytes == null) {
                value = length + value
            }
            while (true) {
                val next = written + 1
                name[written] = value.toByte()
                if (next == length) {
                    // The deprecated java.lang.String(byte[], hibyte) constructor maps each byte
                    // to the char (hibyte << 8) | (b & 0xff). With hibyte 0, every char falls in
                    // 0..255, including those from negative bytes.
                    out[0] = java.lang.String(name, 0).toString()
                    return
                }
                position++
                val delta = bytes!![position]
                written = next
                // toByte above keeps only the low eight bits, so an accumulated value of 300 is
                // stored as 44.
                value = delta + value
            }
        }
    }

    /**
     * Builds UnicoCheckLoaderloadSdkInjections16. Its decode turns a slice of encodedData into
     * text using key and a salt, with helpers cached through ReflectionCache.
     */
    private object LoaderFactory : () -> UnicoCheckLoaderloadSdkInjections16 {
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * decode reads encodedData from offset through offset + length - 1; a slice running past
         * the end throws ArrayIndexOutOfBoundsException.
         */
        private val encodedData: CharArray = charArrayOf()
        private val key = 695461210324055695L
        private var parityLeft = 0
        private var parityRight = 1

        override fun invoke(): UnicoCheckLoaderloadSdkInjections16 {
            // The use case is resolved first, so when it and the environment are both missing the
            // error names CaptureUseCase.
            val resolvedUseCase = ServiceLocator.resolve(CaptureUseCase::class)
            if (resolvedUseCase == null) {
                val simpleName = CaptureUseCase::class.simpleName
                val message = arrayOfNulls<Any>(1)
                // The three arguments are the salt, the offset and the length, each computed at
                // run time.
                decode(
                    ((ViewConfiguration.getScrollBarSize() shr 8) + 6712).toChar(),
                    ((Process.getThreadPriority(0) + 20) shr 6) + 104,
                    27 - ImageFormat.getBitsPerPixel(0),
                    message
                )
                throw NotImplementedError(simpleName + (message[0] as String).intern())
            }
            val useCase = resolvedUseCase as CaptureUseCase
            val resolvedEnvironment = ServiceLocator.resolve(CaptureEnvironment::class)
            if (resolvedEnvironment == null) {
                val simpleName = CaptureEnvironment::class.simpleName
                val message = arrayOfNulls<Any>(1)
                decode(
                    (View.MeasureSpec.getSize(0) + 6712).toChar(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 104,
                    TextUtils.indexOf("", '0', 0) + 29,
                    message
                )
                throw NotImplementedError(simpleName + (message[0] as String).intern())
            }
            // Arguments follow constructor order: use case, then environment.
            return UnicoCheckLoaderloadSdkInjections16(useCase, resolvedEnvironment as CaptureEnvironment)
        }

        // Decodes an encoded message from a slice of encodedData; helper methods are looked up reflectively.
        private fun decode(salt: Char, offset: Int, length: Int, out: Array<Any?>) {
            // CounterState carries the loop index between decode and the helpers. In both loops
            // decode never increments state.index itself, so each pass moves on only through the
            // helper cached under -1779552714, which is called with state twice.
            val state = CounterState()
            // One Long per output character; the second loop narrows them to chars.
            val values = LongArray(length)
            state.index = 0
            val step = parityRight + 97
            parityLeft = step % 128
            while (state.index < length) {
                val index = state.index
                val encoded = encodedData[offset + state.index]
                // The helper cached under 1526814333 maps the character's code to a Long.
                val value = try {
                    var method = ReflectionCache.methods.get(1526814333)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ReflectionCache.loadClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 51,
                            868 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (TextUtils.indexOf("", '0') + 30726).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 1, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(1526814333, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = state.index.toLong()
                // The helper cached under 790308448 receives that Long together with the
                // character's position as a Long, key, and the salt's code; its result is stored
                // at the same index.
                val mixed = try {
                    var method = ReflectionCache.methods.get(790308448)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 47,
                            645 - Color.red(0),
                            Color.blue(0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(790308448, method)
                    }
                    (method as Method).invoke(null, value, position, key, salt.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                // Advances state.index. The Method takes two Object parameters and is cached, so
                // the second loop's lookups hit the same entry.
                try {
                    var method = ReflectionCache.methods.get(-1779552714)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            54 - TextUtils.lastIndexOf("", '0'),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 52,
                            (Color.red(0) + 16897).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: toInt().toChar() keeps the low 16 bits, so 0x1_0041L becomes the char
            // with code 0x0041.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val next = parityRight + 19
                parityLeft = next % 128
                if (next % 2 != 0) {
                    chars[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methods.get(-1779552714)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                55 - TextUtils.getTrimmedLength(""),
                                52 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (Color.rgb(0, 0, 0) + 16794113).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1779552714, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // The helper call after each conversion advances state.index, and the loop ends
                // once it reaches length.
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods.get(-1779552714)
                    if (method == null) {
                        val first = 55 - KeyEvent.getDeadChar(0, 0)
                        val second = Color.argb(0, 0, 0, 0) + 52
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            first,
                            second,
                            ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 16897).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1779552714, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        // Builds the name of a reflectively called helper method.
        private fun methodName(size: Short, index: Int, seed: Short, out: Array<Any?>) {
            val bytes = nameBytes
            // value starts at seed * 4 + 97 and grows by each delta read; position starts at index
            // * 3 + 4.
            var value = seed * 4 + 97
            var position = index * 3 + 4
            // length = size * 2 + 1; callers pass size 0, so only the starting value is written.
            val length = size * 2 + 1
            val name = ByteArray(length)
            val last = length - 1
            var written = 0
            // With bytes null, the starting value is raised by position, which then advances by
            // one.
            if (bytes == null) {
                value = position++ + value
            }
            while (true) {
                name[written] = value.toByte()
                if (written == last) {
                    out[0] = java.lang.String(name, 0).toString()
                    return
                }
                // Unlike UseCaseFactory's version, position is read first and incremented
                // afterwards, so the first delta comes from bytes[index * 3 + 4].
                written++
                val delta = bytes!![position]
                position++
                value += delta
            }
        }
    }

    /**
     * Builds CaptureRepositoryImpl. Its decode runs pairs of encoded Ints through Feistel rounds
     * whose keys come from encodedKeys after each key passes through a helper.
     */
    private object RepositoryFactory : () -> CaptureRepository {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val encodedKeys: IntArray? = intArrayOf()
        private var parityLeft = 0
        private var parityRight = 1

        override fun invoke(): CaptureRepository {
            val resolvedRemote = ServiceLocator.resolve(RemoteDataSource::class)
            // Remote is resolved before local, so when both are missing the error names
            // RemoteDataSource.
            if (resolvedRemote == null) {
                val simpleName = RemoteDataSource::class.simpleName
                val message = arrayOfNulls<Any>(1)
                // decode takes the encoded Int values and the number of characters to keep.
                decode(intArrayOf(), Color.alpha(0) + 28, message)
                throw NotImplementedError(simpleName + (message[0] as String).intern())
            }
            val remote = resolvedRemote as RemoteDataSource
            val resolvedLocal = ServiceLocator.resolve(LocalDataSource::class)
            if (resolvedLocal == null) {
                val simpleName = LocalDataSource::class.simpleName
                val message = arrayOfNulls<Any>(1)
                decode(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 28, message)
                throw NotImplementedError(simpleName + (message[0] as String).intern())
            }
            // Constructor order is remote, then local.
            return CaptureRepositoryImpl(remote, resolvedLocal as LocalDataSource)
        }

        // Decodes an encoded message with a 16-round Feistel network; helper methods are looked up reflectively.
        private fun decode(encoded: IntArray, length: Int, out: Array<Any?>) {
            // FeistelState holds the two 32-bit halves and the position in encoded; the helpers
            // receive it and read from it.
            val state = FeistelState()
            val block = CharArray(4)
            // Each Int yields two chars, so result has twice as many slots as encoded has entries.
            val result = CharArray(encoded.size * 2)
            // This first pass maps each key through the helper cached under 317792223; afterwards
            // the mapped array is used only to obtain keyCount.
            var keys = encodedKeys
            if (keys != null) {
                val size = keys.size
                val decodedKeys = IntArray(size)
                var position = 0
                while (position < size) {
                    val step = parityRight + 19
                    parityLeft = step % 128
                    if (step % 2 == 0) {
                        val key = keys[position]
                        val value = try {
                            // All lookups of this helper share cache key 317792223, so whichever
                            // branch misses first fills it for the rest.
                            var method = ReflectionCache.methods.get(317792223)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    View.MeasureSpec.getSize(0) + 52,
                                    KeyEvent.keyCodeFromString("") + 2123,
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                methodName(-1, 0, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(317792223, method)
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodedKeys[position] = value
                        position++
                        continue
                    }
                    val key = keys[position]
                    val value = try {
                        var method = ReflectionCache.methods.get(317792223)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 52,
                                2123 - Color.green(0),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(-1, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedKeys[position] = value
                    position /= 1
                }
                keys = decodedKeys
            }
            // keys!! throws NullPointerException when encodedKeys is null.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // encodedKeys is mapped through the same helper a second time, and these values are
            // the ones the rounds use.
            var sourceKeys = encodedKeys
            if (sourceKeys != null) {
                val size = sourceKeys.size
                val decodedKeys = IntArray(size)
                for (position in 0 until size) {
                    val key = sourceKeys[position]
                    val value = try {
                        var method = ReflectionCache.methods.get(317792223)
                        if (method == null) {
                            val first = ImageFormat.getBitsPerPixel(0) + 53
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                first,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 2123,
                                Gravity.getAbsoluteGravity(0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(-1, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(317792223, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedKeys[position] = value
                }
                val step = parityRight + 97
                parityLeft = step % 128
                sourceKeys = decodedKeys
            }
            // Copies keyCount keys. The rounds read indices 0 through 15 and the final step reads
            // 16 and 17, so at least 18 keys are needed.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each block is two consecutive Ints; an odd encoded.size makes encoded[state.index +
            // 1] throw.
            while (state.index < encoded.size) {
                // Each Int is split into high and low 16-bit chars: 0x12345678 gives 0x1234 and
                // 0x5678. toChar discards the sign bits that shr copies in.
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                // Recombining gives (0x1234 shl 16) + 0x5678 = 0x12345678, so left and right equal
                // the two input Ints.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverseKeys runs here and again after the block's rounds, so roundKeys passes
                // through it twice per block.
                FeistelState.reverseKeys(roundKeys)
                var round = 0
                while (round < 16) {
                    val step = parityRight + 41
                    parityLeft = step % 128
                    if (step % 2 == 0) {
                        // Each round XORs left with its round key and passes FeistelState.mix of
                        // the result to the helper cached under 2090314269. The halves then
                        // rotate: left takes the old right, and right takes the helper's value.
                        state.left = state.left xor roundKeys[round]
                        val mixed = FeistelState.mix(state.left)
                        val value = try {
                            var method = ReflectionCache.methods.get(2090314269)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    46 - (Process.myPid() shr 22),
                                    TextUtils.indexOf("", "", 0) + 1939,
                                    (Color.blue(0) + 61820).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                methodName(-1, 0, 1, name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java
                                )
                                ReflectionCache.methods.put(2090314269, method)
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = value
                        round++
                        continue
                    }
                    state.left = state.left xor roundKeys[round]
                    val mixed = FeistelState.mix(state.left)
                    val value = try {
                        var method = ReflectionCache.methods.get(2090314269)
                        if (method == null) {
                            val first = 45 - TextUtils.indexOf("", '0', 0)
                            val second = 1939 - TextUtils.getOffsetAfter("", 0)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(
                                first,
                                second,
                                (61820 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(-1, 0, 1, name)
                            method = type.getMethod(
                                name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java
                            )
                            ReflectionCache.methods.put(2090314269, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = value
                    round += 75
                }
                // After the rounds, the halves are swapped back; then right is XORed with
                // roundKeys[16] and left with roundKeys[17].
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr shifts in zeros and toChar keeps the low 16 bits, which reverses the split
                // above.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                FeistelState.reverseKeys(roundKeys)
                // state.index counts Ints and each yields two chars, so the block lands at
                // state.index * 2; for index 2, that is slots 4 through 7.
                result[state.index * 2] = block[0]
                result[state.index * 2 + 1] = block[1]
                result[state.index * 2 + 2] = block[2]
                result[state.index * 2 + 3] = block[3]
                // decode never advances state.index itself; the helper cached under -354853043,
                // given state, is what moves the loop to the next block.
                try {
                    var method = ReflectionCache.methods.get(-354853043)
                    if (method == null) {
                        val first = 61 - View.MeasureSpec.getSize(0)
                        val second = 3288 - Process.getGidForName("")
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.loadClass(
                            first,
                            second,
                            (43520 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-354853043, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the string, so length must not exceed
            // result.size.
            out[0] = String(result, 0, length)
        }

        // Builds the name of a reflectively called helper method.
        private fun methodName(index: Int, size: Byte, seed: Int, out: Array<Any?>) {
            val bytes = nameBytes
            // value starts at seed * 3 + 115 and decreases by each delta, unlike the other two
            // versions, which add.
            var value = seed * 3 + 115
            // Callers pass size 0, so length is 1 and one byte is written before any read of
            // bytes.
            val length = size * 2 + 1
            var position = index + 4
            val name = ByteArray(length)
            val last = length - 1
            var written = 0
            // With bytes null, the starting value becomes position - last.
            if (bytes == null) {
                value = position - last
            }
            while (true) {
                // position is pre-incremented on every pass, including the last one, before the
                // written == last check.
                position++
                name[written] = value.toByte()
                val next = written + 1
                if (written == last) {
                    out[0] = java.lang.String(name, 0).toString()
                    return
                }
                val delta = bytes!![position]
                written = next
                value -= delta
            }
        }
    }
}
