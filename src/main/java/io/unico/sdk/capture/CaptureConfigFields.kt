package io.unico.sdk.capture

/** A capture configuration's fields as [CaptureSettingsMapper] reads them; the identifier may be missing. */
interface CaptureConfigFields {
    fun getIdentifier(): String?

    fun getName(): String?

    fun getDescription(): String?

    fun getLabel(): String?

    fun getCategory(): String?

    fun getReference(): String?

    fun getDetail(): String?

    fun getHint(): String

    fun getExtra(): String?

    companion object {
        /** Reads the hint of the fields in args[0]. */
        @JvmStatic
        fun dispatch(args: Array<Any>, key: Int, check: Int, hash: Int): Any? =
            (args[0] as CaptureConfigFields).getHint()
    }
}
