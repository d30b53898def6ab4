package io.unico.sdk.capture

/** The capture settings [CaptureSettingsMapper] builds from a [CaptureConfigFields]. */
data class CaptureSettingsValues(
    val identifier: String,
    val name: String?,
    val description: String?,
    val kind: CaptureKind,
    val label: String?,
    val category: String?,
    val reference: String?,
    val detail: String?,
    val hint: String,
    val extra: String?
)
