package io.unico.sdk.capture

/** A check that the capture delegate answers ([CaptureDelegateHolder.freezesText]): its name, its kind and where it comes from. */
class getFreezesText(
    val name: String,
    val kind: isChildOrHidden,
    val source: start,
)
