/*
 * Registers DefaultProvider and FallbackProvider with ServiceLocator on construction. The three
 * providers are then resolved lazily through the lookup objects, so each resolve runs on first
 * use, after registration.
 */
package io.unico.sdk.capture

class LookupHolder {
  private val childIndex = lazy(ChildIndexLookup)
  private val tintMode = lazy(TintModeLookup)
  private val intentResult = lazy(IntentResultLookup)

  init {
    /**
     * Setup lookup providers
     */
    ServiceLocator.registerAll(listOf(
      DefaultProvider(),
      FallbackProvider()
    ))
  }

  fun isReady(): Boolean = childIndexProvider().isReady()

  private fun childIndexProvider() = childIndex.value

  fun setEnabled(enabled: Boolean) {
    tintMode.value.setEnabled(enabled)
  }

  suspend fun process(data: String) {
    intentResult.value.process(data)
  }

  companion object {
    @JvmStatic
    fun isEnabled(toggle: Toggle): Boolean = toggle.isEnabled()
  }
}
