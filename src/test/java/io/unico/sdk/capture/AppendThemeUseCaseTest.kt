package io.unico.sdk.capture

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Appending a theme adds it once to each storage's own list. */
class AppendThemeUseCaseTest {
    private class MapStorage : KeyedStorage {
        val values = mutableMapOf<String, Any?>()
        override fun read(key: String): Any? = values[key]
        override fun write(key: String, value: Any?) { values[key] = value }
    }

    @Test
    fun eachStorageKeepsItsOwnThemes() {
        val dark = object : Theme {}
        val light = object : Theme {}
        val withThemes = MapStorage().apply { write(StorageKey.THEMES.value(), mutableListOf<Theme>(dark)) }
        val empty = MapStorage()
        val useCase = AppendThemeUseCase(object : StorageProvider {
            override fun storages() = listOf(withThemes, empty)
        })
        assertEquals(true, runBlocking { useCase.execute(light) })
        assertEquals(listOf(dark, light), withThemes.read(StorageKey.THEMES.value()))
        assertEquals(listOf(light), empty.read(StorageKey.THEMES.value()))
    }
}
