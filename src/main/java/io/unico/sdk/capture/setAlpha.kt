package io.unico.sdk.capture

/** The capture result that [RSA256] hands to its owner. */
interface setAlpha : getProgressBackgroundTintBlendMode, setTextDirection
