package io.unico.sdk.capture

/** A capture's properties as [CaptureConfigMapper] reads them. */
interface CaptureProperties {
    fun id(): String

    fun name(): String

    fun type(): String

    fun source(): String

    fun format(): String

    fun flag(): Boolean?

    fun removeTimestamps(): Boolean

    companion object {
        /** Reads the flag of the properties in args[0]. */
        @JvmStatic
        fun dispatch(args: Array<Any>, key: Int, check: Int, hash: Int): Any? =
            (args[0] as CaptureProperties).flag()
    }
}
