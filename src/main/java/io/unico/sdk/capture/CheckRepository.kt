package io.unico.sdk.capture

interface CheckRepository {
    fun check(input: CheckInput): Boolean

    fun state(): Boolean?
}
