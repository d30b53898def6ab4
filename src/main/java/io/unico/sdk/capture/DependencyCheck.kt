package io.unico.sdk.capture

interface DependencyCheck {
    fun checkDependency(dependency: Dependency): ValidationResult
}
