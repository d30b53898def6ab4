package io.unico.sdk.capture

import br.com.dorratro.crefisamais.UnicoConfigDefault
import com.privora.acessobio_android.onboarding.models.AcessoBioConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The capture's configuration, from the app's JSON asset or from its data source. */
@RunWith(RobolectricTestRunner::class)
class AcessoBioConfigLoaderTest {
    private val reported = mutableListOf<ConfigError>()
    private val loader = AcessoBioConfigLoader(object : ErrorReporter {
        override fun report(error: ConfigError) { reported += error }
    })
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun readsTheAssetIntoTheConfig() {
        assertEquals(
            AcessoBioConfig("101", "onboarding", "1:101:android", "br.com.dorratro.crefisamais", "https://localhost/", "key"),
            loader.loadConfig(context, "acessobio.json"))
        assertEquals(emptyList<ConfigError>(), reported)
    }

    @Test
    fun reportsAnEmptyPathOrAnUnreadableFile() {
        assertNull(loader.loadConfig(context, ""))
        assertNull(loader.loadConfig(context, "missing.json"))
        assertEquals(listOf(ConfigError.EMPTY_PATH, ConfigError.READ_FAILED), reported)
    }

    @Test
    fun theAppsDataSourceFillsTheConfigAndMissingValuesStayEmpty() {
        assertEquals(AcessoBioConfig("1", "p", "m", "app", "h", "key"),
            AcessoBioConfigMapper.fromDataSource(UnicoConfigDefault("1", "p", "m", "app", "h", "key")))
        assertEquals(AcessoBioConfig("", "", "", "app", "", "key"),
            AcessoBioConfigMapper.fromDataSource(UnicoConfigDefault(null, null, null, "app", null, "key")))
    }
}
