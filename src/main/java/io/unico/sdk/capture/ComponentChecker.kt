package io.unico.sdk.capture

interface ComponentChecker {
    fun check(request: ComponentCheckRequest): ComponentCheckResult
}
