package io.unico.sdk.capture

import android.content.pm.ApplicationInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The host app's manifest checks when it declares no meta-data and no content providers. */
@RunWith(RobolectricTestRunner::class)
class ManifestChecksTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun check(type: ComponentType) = ComponentResolver(
        object : SdkInjectionResolver {
            override fun resolve(query: SdkInjectionQuery) = query.value
        },
        app.packageManager,
        app.packageName
    ).check(object : ComponentCheckRequest {
        override fun names() = listOf("com.example.Missing")
        override fun type() = type
    })

    @Test
    fun undeclaredEntriesAreNotFound() {
        assertEquals(CheckStatus.NOT_FOUND, check(ComponentType.META_DATA).status)
        assertEquals(CheckStatus.NOT_FOUND, check(ComponentType.PROVIDER).status)
        assertEquals("fallback", ManifestMetadataReader(ApplicationInfo()).readValue(object : MetadataEntry {
            override fun metadataKey() = "com.example.KEY"
            override fun defaultValue() = "fallback"
        }))
    }
}
