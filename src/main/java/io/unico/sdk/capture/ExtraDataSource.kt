package io.unico.sdk.capture

/** Where the extra capture data comes from. */
interface ExtraDataSource {

    /** One reading of the extra data; its flag is read through [dispatch]. */
    class Snapshot(
        private val payload: Any?,
        private val flag: Boolean,
        private val metadata: Any?,
        private val details: Any?,
        private val source: Any?
    ) {
        fun payload(): Any? = payload

        fun metadata(): Any? = metadata

        fun details(): Any? = details

        fun source(): Any? = source

        companion object {
            @JvmStatic
            fun dispatch(args: Array<Any?>, opCode: Int, scratch0: Int, scratch1: Int): Any? = (args[0] as Snapshot).flag
        }
    }
}
