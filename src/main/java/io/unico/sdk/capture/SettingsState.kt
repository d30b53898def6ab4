package io.unico.sdk.capture

data class SettingsState(
    val firstFlag: Boolean,
    val secondFlag: Boolean,
    val thirdFlag: Boolean,
    val fourthFlag: Boolean,
    val fifthFlag: Boolean,
    val sixthFlag: Boolean,
    var changed: Boolean
) {

    companion object {
        // The selector is caseKey + caseOffset; 0 stores whether a setting changed.
        @JvmStatic
        fun dispatch(args: Array<Any?>, caseKey: Int, caseOffset: Int, seed: Int): Any? {
            val state = args[0] as SettingsState
            state.changed = args[1] as Boolean
            return null
        }
    }
}
