package io.unico.sdk.capture

import java.util.concurrent.atomic.AtomicReference

/** The extra data last collected, field by field. */
object ExtraDataFields {
    @JvmField
    val payload = AtomicReference<Any?>()

    @JvmField
    val flag = AtomicReference<Boolean?>()

    @JvmField
    val metadata = AtomicReference<Any?>()

    @JvmField
    val details = AtomicReference<Any?>()

    @JvmField
    val source = AtomicReference<Any?>()
}
