/*
 * Builds a DependencyModule whose block registers three ServiceLocator bindings: a Notifier, a
 * context-bound NotificationComponent factory and a ContextComponent.
 */
package io.unico.sdk.capture

import android.content.Context

object SubtitleInjector {

    @JvmStatic
    fun createInjector(context: Context): DependencyModule =
        DependencyModule { registerAll(context) }

    private fun registerAll(context: Context) {
        ServiceLocator.register(Notifier::class) {
            NotificationManager()
        }

        // When invoked, the factory needs a Notifier already registered, or it throws.
        ServiceLocator.register(NotificationComponent::class, AllowClickFactory(context))

        ServiceLocator.register(ContextComponent::class) {
            ContextComponent(context)
        }
    }
}
