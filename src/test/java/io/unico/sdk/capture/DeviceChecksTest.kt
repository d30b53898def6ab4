package io.unico.sdk.capture

import br.com.brilerel.haven.HavenInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/** The capture's device checks, answered by the haven report, and their fallbacks when the storage fails. */
@RunWith(RobolectricTestRunner::class)
class DeviceChecksTest {
    private val saved = mutableListOf<String?>()

    private fun checks(identifier: () -> String?, storage: DeviceStorage) = DeviceChecks(object : DeviceSecurityProvider {
        val report = HavenInfo(RuntimeEnvironment.getApplication())
        override fun getSecurityReport() = report
        override fun getIdentifier() = identifier()
        override fun getDeviceStorage() = storage
    })

    private val failing = object : DeviceStorage {
        override fun tdlc2mx3(): String = error("no storage")
        override fun v4pza6qr(): String? = error("no storage")
        override fun ga1m77e3(id: String?) { saved += id }
    }

    @Test
    fun theChecksFollowTheHavenReport() {
        val checks = checks({ "id" }, failing)
        val before = listOf(checks.isSimulator(), checks.hasPotentialRootApps(), DebuggerCheckAdapter(checks).isDebuggerAttached())
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys")
        assertEquals(listOf(false, false, false, true), before + checks.isSimulator())
    }

    @Test
    fun anEmptyOrFailingIdentifierAndAFailingStorageGiveNothing() = runBlocking {
        val found = listOf(checks({ "id" }, failing).fetchIdentifier(), checks({ "" }, failing).fetchIdentifier(),
            checks({ error("none") }, failing).fetchIdentifier())
        val checks = checks({ null }, failing)
        checks.saveId("kept")
        assertEquals(listOf("id", null, null, "", null, listOf("kept")),
            found + listOf(checks.getDeviceInfo(), checks.getSavedId(), saved))
    }
}
