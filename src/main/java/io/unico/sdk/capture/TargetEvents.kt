package io.unico.sdk.capture

/** The kinds of target event [TargetApplier] passes on; a kind's type is its name. */
enum class TargetEvents {
    Default;

    fun getType(): String = name
}
