package io.unico.sdk.capture

/** The kinds of session that the capture delegate opens ([CaptureDelegateHolder.onHover]). */
enum class setOnHoverListener {
    setX;
}
