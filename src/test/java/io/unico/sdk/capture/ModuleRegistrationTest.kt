package io.unico.sdk.capture

import org.junit.Assert.assertTrue
import org.junit.Test

/** The default modules register the capture's store and its dependency module's services. */
class ModuleRegistrationTest {
    @Test
    fun theDefaultsRegisterTheStoreAndTheDependencies() {
        ModuleRegistration.registerDefaults()
        assertTrue(ServiceLocator.get<Store>() is MapStore)
        assertTrue(ServiceLocator.find(MenuController::class) != null)
    }
}
