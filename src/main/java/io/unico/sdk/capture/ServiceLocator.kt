package io.unico.sdk.capture

import kotlin.reflect.KClass

object ServiceLocator {
    private val services = mutableMapOf<KClass<*>, Lazy<Any?>> ()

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
        services[type] = lazy { provider() }
    }

    @JvmStatic
    fun <T : Any> registerIfAbsent(type: KClass<T>, provider: () -> T){
        if (!services.containsKey(type)){
            services[type] = lazy { provider() }
        }
    }

    @JvmStatic
    fun <T : Any> resolve(type: KClass<T>): Any? {
        return services[type]?.value
    }
}
