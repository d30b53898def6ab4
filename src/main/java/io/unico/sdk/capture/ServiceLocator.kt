/*
 * Keeps one process-wide map from a KClass to a Lazy, so a service is normally built on its first
 * lookup rather than when it is registered. Modules fill the map by running their inject() step
 * through registerAll, register or one of their aliases. Lookups go through resolve, and get and
 * its many aliases cast the result to the requested type. Entries from registerLazy and the
 * untyped register build once and keep their value, while registerFactory entries call their
 * factory on every lookup.
 */
package io.unico.sdk.capture

import kotlin.reflect.KClass

object ServiceLocator {
    private val services = mutableMapOf<KClass<*>, Lazy<Any?>> ()

    /** The observers that the capture session hands in when it starts. */
    private var observers: List<CaptureObserver> = emptyList()

    @JvmStatic
    fun setObservers(observers: List<CaptureObserver>) {
        this.observers = observers
    }

    @JvmStatic
    fun registerAll(filters: List<InjectionModule>){
        filters.forEach { filter -> filter.inject() }
    }

    @JvmStatic
    fun register(filter: InjectionModule){
        filter.inject()
    }

    @JvmStatic
    fun <T : Any> registerLazy(type: KClass<T>, provider: () -> T){
        // Replaces any earlier entry for the type, and the provider does not run until the first
        // lookup.
        services[type] = lazy { provider() }
    }

    @JvmStatic
    fun <T : Any> registerIfAbsent(type: KClass<T>, provider: () -> T){
        // The first registration for a type wins, and a later provider here is neither stored nor
        // run.
        if (!services.containsKey(type)){
            services[type] = lazy { provider() }
        }
    }

    @JvmStatic
    fun <T : Any> resolve(type: KClass<T>): Any? {
        // An unregistered type gives null, while Kotlin's default lazy runs the provider once
        // under a lock and caches the result.
        return services[type]?.value
    }

    /* The other forms that its callers give the registration and the lookup. */
    @JvmStatic
    fun <T : Any> register(type: KClass<T>, provider: () -> T) = registerLazy(type, provider)

    /** The registration by a factory object whose type does not name the service it makes. */
    @JvmStatic
    @JvmName("registerUntyped")
    fun register(type: KClass<*>, provider: () -> Any?) {
        services[type] = lazy { provider() }
    }

    @JvmStatic
    fun <T : Any> registerFactory(type: KClass<T>, factory: () -> T) {
        services[type] = object : Lazy<Any?> {
            // Since value calls factory each time and isInitialized stays false, every lookup gets
            // a fresh instance.
            override val value: Any? get() = factory()
            override fun isInitialized() = false
        }
    }

    @JvmStatic
    fun loadModules(modules: List<InjectionModule>) = registerAll(modules)

    @JvmStatic
    fun setX(modules: List<InjectionModule>) = registerAll(modules)

    @JvmStatic
    fun <T : Any> setX(type: KClass<T>, factory: () -> T) = registerFactory(type, factory)

    @JvmStatic
    fun bootstrap(modules: List<InjectionModule>) = registerAll(modules)

    /**
     * Reading modules always gives an empty list, while assigning a list runs registerAll on it.
     */
    var modules: List<InjectionModule>
        get() = emptyList()
        set(value) = registerAll(value)

    /**
     * The cast is unchecked because of erasure, so a provider that made another type fails only
     * where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : Any> get(type: KClass<T>): T? = resolve(type) as T?

    @JvmStatic fun <T : Any> find(type: KClass<T>): T? = get(type)
    @JvmStatic fun <T : Any> load(type: KClass<T>): T? = get(type)
    @JvmStatic fun <T : Any> lookup(type: KClass<T>): T? = get(type)
    @JvmStatic fun <T : Any> getOrNull(type: KClass<T>): T? = get(type)
    @JvmStatic fun <T : Any> getService(type: KClass<T>): T? = get(type)

    inline fun <reified T : Any> locateService(): T? = get(T::class)

    @JvmStatic fun <T : Any> getDrawableState(type: KClass<T>): T? = get(type)

    fun <T : Any> dispatchDisplayHint(type: KClass<T>, provider: () -> T) = registerLazy(type, provider)

    /** The registered service of the type; one that is not registered fails the cast. */
    inline fun <reified T : Any> get(): T = get(T::class) as T
}
