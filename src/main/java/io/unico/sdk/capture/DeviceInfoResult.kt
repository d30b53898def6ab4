package io.unico.sdk.capture

/** The device-info results a collector keeps; each is kept in its map under its [key]. */
enum class DeviceInfoResult {
    FLAG,
    FLAGS,
    getDrawableState,
    iAcessoBioSelfie,
    setX,
    setY,
    setMaxEms;

    val key: String
        get() = name
}
