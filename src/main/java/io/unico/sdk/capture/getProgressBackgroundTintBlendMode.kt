package io.unico.sdk.capture

/* The capture result under another name. */
typealias getProgressBackgroundTintBlendMode = setAlpha
