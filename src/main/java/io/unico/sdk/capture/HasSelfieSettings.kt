package io.unico.sdk.capture

/** A selfie's settings, from which [cloneWith] builds a [SelfieSetup]. */
interface HasSelfieSettings {
    val id: String
    val autoCapture: Boolean
    val verbose: Boolean
    val live: Boolean?
    val enableSnapshot: Boolean
    val enableCamera: Boolean
    val preconditions: List<String>

    companion object {
        /** Reads the live flag of the settings in args[0]. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, salt: Int, identity: Int): Any? =
            (args[0] as HasSelfieSettings).live
    }
}
