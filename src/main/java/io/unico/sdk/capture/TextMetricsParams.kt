/*
 * Immutable capture settings record whose entries stay private, exposing only their names.
 */
package io.unico.sdk.capture

public data class TextMetricsParams(
    private val entries: List<NamedEntry>,
    val label: String,
    val matrix: MatrixConfig,
    val decoder: DecoderConfig,
    val version: Int,
    val options: CaptureOptions,
): CaptureSettingsModel {
  /**
   * Keeps list order and any duplicate names; empty entries give an empty list.
   */
  public fun getNames(): List<String> = entries.map { it.name }
}
