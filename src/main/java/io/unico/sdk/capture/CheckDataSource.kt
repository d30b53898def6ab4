package io.unico.sdk.capture

interface CheckDataSource {
    fun check(input: CheckInput): Boolean

    fun state(): Boolean?
}
