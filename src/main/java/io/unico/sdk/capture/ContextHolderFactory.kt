package io.unico.sdk.capture

import android.content.Context

/**
 * Static, Java-callable factory that wraps a Context in a new ContextHolder.
 */
object ContextHolderFactory {
    @JvmStatic
    fun create(context: Context):ContextHolder{
        return ContextHolder(context)
    }
}
