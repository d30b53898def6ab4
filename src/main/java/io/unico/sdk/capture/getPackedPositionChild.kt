package io.unico.sdk.capture

/** An event that the capture delegate sends ([CaptureDelegateHolder.packedChild]): its name and its values. */
class getPackedPositionChild(
    val name: String,
    val values: Map<String, Any?>,
)
