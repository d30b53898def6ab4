package io.unico.sdk.capture

interface HmacStore {
    fun check(hmac: HMAC384): Boolean

    fun query(text: String): List<Any?>

    fun update(text: String)
}
