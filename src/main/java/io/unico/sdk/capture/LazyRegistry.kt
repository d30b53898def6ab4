/*
 * Process-wide map from a class to a lazily built instance. register stores a factory that runs
 * only on the first get for that class, and registering the same class again replaces the entry.
 */
package io.unico.sdk.capture

import java.util.LinkedHashMap

import kotlin.reflect.KClass

object LazyRegistry {

    private val registry = LinkedHashMap<KClass<*>, Lazy<Any>>()

    @JvmStatic
    fun <T : Any> get(clazz: KClass<T>): T? = registry[clazz]?.value as? T

    @JvmStatic
    fun <T : Any> register(clazz: KClass<T>, scanner: () -> T) {
        registry[clazz] = lazy(scanner)
    }

    @JvmStatic
    fun runAll(actions: List<RegistryAction>) {
        actions.forEach { it.execute() }
    }
}
