/*
 * Checks whether this package declares a given meta-data key, activity or provider. check maps the
 * request's names through the injection resolver, dropping any that resolve to null. It stores the
 * result in pendingNames, which the per-type helpers then read, so those helpers depend on check
 * having set it first. The result is FOUND with the first matching name, or NOT_FOUND with no
 * component.
 */
package io.unico.sdk.capture

import android.content.pm.ComponentInfo
import android.content.pm.PackageManager

internal class ComponentResolver(
    private val loader: SdkInjectionResolver,
    private val packageManager: PackageManager,
    private val packageName: String
) : ComponentChecker {

    /**
     * Null until the first check call, and replaced on each later call.
     */
    private var pendingNames: List<String>? = null

    override fun check(request: ComponentCheckRequest): ComponentCheckResult {

        this.pendingNames = resolveNames(request.names())

        return when (request.type()) {
            ComponentType.META_DATA -> metaDataResult()
            ComponentType.ACTIVITY -> resultFor(request.type())
            ComponentType.PROVIDER -> resultFor(request.type())
        }
    }

    private fun resolveNames(orig: List<String>): List<String> = ArrayList<String>().apply {
        orig.forEach {
            loader.resolve(SdkInjectionQuery(it, SdkInjectionKind.COMPONENT_NAME))?.let {
                add(it)
            }
        }
    }

    private fun metaDataResult(): ComponentCheckResult {
        // Names are tried in resolved order, and the first key present in the application's
        // meta-data wins. Package info is fetched again for each name tried.
        pendingNames?.forEach { name ->
            if (getPackageInfo(PackageManager.GET_META_DATA).applicationInfo!!.metaData?.containsKey(name) == true) {
                return ComponentCheckResult(
                    ComponentType.META_DATA,
                    CheckStatus.FOUND,
                    FoundComponent.of(name)
                )
            }
        }
        return ComponentCheckResult(ComponentType.META_DATA, CheckStatus.NOT_FOUND, null)
    }

    /**
     * A null or blank matched name yields NOT_FOUND.
     */
    private fun resultFor(type: ComponentType) =
        matchName(componentsFor(type)).let {
            if (it.isNullOrBlank())
                ComponentCheckResult(type, CheckStatus.NOT_FOUND, null)
            else
                ComponentCheckResult(type, CheckStatus.FOUND, FoundComponent.of(it))
        }

    private fun getPackageInfo(flags: Int) =
        packageManager.getPackageInfo(this.packageName, flags)

    private fun componentsFor(type: ComponentType): List<ComponentInfo> =
        if (type == ComponentType.ACTIVITY)
            getPackageInfo(PackageManager.GET_ACTIVITIES).activities.orEmpty().asList()
        else
            getPackageInfo(PackageManager.GET_PROVIDERS).providers.orEmpty().asList()

    /**
     * Name order decides the match: with resolved names [a, b] and only b declared, the result is
     * b. The value returned is the matching component's own name.
     */
    private fun matchName(components: List<ComponentInfo>) = pendingNames?.firstNotNullOfOrNull { name ->
        components.firstOrNull { it.name == name }
    }?.name
}
