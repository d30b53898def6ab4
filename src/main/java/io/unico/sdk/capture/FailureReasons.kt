package io.unico.sdk.capture

/** The failure codes a capture outcome carries; [Generic] is the code [RelativeFactory] gives an unknown status. */
enum class FailureReasons(private val code: Int) {
    Generic(70);

    fun reason(): Int = code
}
