/*
 * Implements nine check and storage interfaces on top of one DeviceSecurityProvider. The root,
 * hook, store-install, root-app, emulator and debugger checks each read the provider's security
 * report, while identifier and saved-id calls go through its device storage. Reading failures
 * become null or an empty string, but saveId lets them propagate.
 */
package io.unico.sdk.capture

internal class DeviceChecks(private val source: DeviceSecurityProvider) :
    DeviceInfoSource,
    DebuggerCheck,
    RootCheck,
    HookCheck,
    StoreInstallCheck,
    RootAppsCheck,
    EmulatorCheck,
    DeviceIdStore,
    IdentifierSource {

    override fun isDeviceRooted(): Boolean {
        // getSecurityReport is called on every check and nothing is cached here, so each answer
        // comes from whatever report the provider returns at that moment.
        return source.getSecurityReport().isDeviceRooted()
    }

    override fun isHookDetected(): Boolean {
        return source.getSecurityReport().possibleHookCheck()
    }

    override fun isAppFromPlayStore(): Boolean {
        return source.getSecurityReport().isAppFromPlayStore()
    }

    override fun hasPotentialRootApps(): Boolean {
        return source.getSecurityReport().checkPotentialRootApps()
    }

    override fun isSimulator(): Boolean {
        return source.getSecurityReport().isSimulator()
    }

    override fun isDebuggerDetected(): Boolean {
        return source.getSecurityReport().debuggerDetected()
    }

    override suspend fun fetchIdentifier(): String? {
        return try {
            // An empty identifier is reported as null, the same as a missing one or any Exception
            // thrown by the provider.
            source.getIdentifier()?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    override fun getDeviceInfo(): String {
        return try {
            source.getDeviceStorage().tdlc2mx3()
        } catch (e: Exception) {
            ""
        }
    }

    override fun getSavedId(): String? {
        return try {
            source.getDeviceStorage().v4pza6qr()?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the readers above, this has no try/catch, so a storage failure reaches the caller.
     */
    override fun saveId(s: String?) {
        source.getDeviceStorage().ga1m77e3(s)
    }
}
