package io.unico.sdk.capture

/** The body of a check request: the dispatched data and the text it was asked with. */
class CheckLoaderImpl : UnicoCheckLoader {
    private var data: Any? = null
    private var text: String? = null

    override fun setData(data: Any?) {
        this.data = data
    }

    override fun setText(text: String) {
        this.text = text
    }
}
