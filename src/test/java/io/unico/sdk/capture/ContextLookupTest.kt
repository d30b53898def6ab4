package io.unico.sdk.capture

import android.content.Context
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The context lookups hand on the context registered in the service locator. */
@RunWith(RobolectricTestRunner::class)
class ContextLookupTest {
    @Test
    fun theLookupsHoldTheRegisteredContext() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceLocator.registerLazy(Context::class) { context }
        assertSame(context, ContextLookup.invoke().invoke())
        assertSame(context, DisplayHintAction().invoke().invoke())
    }
}
