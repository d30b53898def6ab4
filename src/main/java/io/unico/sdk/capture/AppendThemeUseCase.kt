/*
 * Appends a theme to the THEMES list in every storage from the provider, creating the list when a
 * storage has none, and returns true, or null when the theme is null. After the loop the options
 * field holds the list of the last storage visited.
 */
package io.unico.sdk.capture

internal class AppendThemeUseCase(
    private val optionsProvider: StorageProvider
) : UseCase<Any?, Boolean?> {
    private var options: MutableList<Theme> = mutableListOf()

    override suspend fun execute(theme: Any?): Boolean? {
        return appendTheme(theme as Theme?)
    }

    private fun appendTheme(theme: Theme?): Boolean? {
        theme?.let { themeValue ->
            optionsProvider.storages().forEach {
                // An existing list is appended to in place and then written back under the same
                // key; with no list, a new one holding just this theme is written.
                val plugins = it.read(StorageKey.THEMES.value()) as MutableList<Theme>?
                if (plugins == null) {
                    options = mutableListOf(themeValue)
                    it.write(StorageKey.THEMES.value(), options)
                } else {
                    options = plugins
                    plugins.add(themeValue)
                    it.write(StorageKey.THEMES.value(), options)
                }
            }
        } ?: return null
        return true
    }
}
