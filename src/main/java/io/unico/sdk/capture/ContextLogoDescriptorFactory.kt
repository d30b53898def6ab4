package io.unico.sdk.capture

import android.content.Context

/**
 * Creates a [DrawableFactory] bound to the given [context].
 */
internal class ContextLogoDescriptorFactory(private val context: Context) : () -> DrawableFactory {

    fun create(): DrawableFactory {
        return DrawableFactory(context)
    }

    override fun invoke(): DrawableFactory = create()

}
