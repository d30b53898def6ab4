package io.unico.sdk.capture

/** A response by its category and format, with the payload that [ResponseConverter] converts. */
class PayloadResponse(
    private val category: Category,
    private val format: Format,
    private val payload: Any?,
) {
    fun getCategory(): Category = category

    fun getFormat(): Format = format

    fun getPayload(): Any? = payload

    enum class Category {
        PAYLOAD
    }

    enum class Format {
        MAP
    }
}
