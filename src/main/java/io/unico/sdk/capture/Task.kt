package io.unico.sdk.capture

interface Task {
    fun execute(): Any?
}
