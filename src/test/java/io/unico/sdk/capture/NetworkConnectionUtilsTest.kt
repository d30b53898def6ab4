package io.unico.sdk.capture

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The active network's IPv4 address with its prefix length. */
@RunWith(RobolectricTestRunner::class)
class NetworkConnectionUtilsTest {
    @Test
    fun ipv4AddressComesWithItsSubnet() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork,
            LinkProperties().apply { addLinkAddress(LinkAddress("192.0.2.5/24")) })
        assertEquals("192.0.2.5/24", NetworkConnectionUtils(app).getIpWithSubnet())
    }
}
