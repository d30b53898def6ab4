package io.unico.sdk.capture

interface StateMapper {
    fun mapState(p0: Any?): Boolean
}
