package io.unico.sdk.capture

interface UnicoCheckLoader {
    fun setData(data: Any?)

    fun setText(text: String)
}
