package io.unico.sdk.capture

data class ComponentCheckResult(
    val type: ComponentType,
    val status: CheckStatus,
    val component: FoundComponent?
)
