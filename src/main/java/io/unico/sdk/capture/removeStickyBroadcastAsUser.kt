package io.unico.sdk.capture

import android.content.Context

/** The context that [ContextFactoryLambda] resolves from the locator, as its holder. */
class removeStickyBroadcastAsUser(private val context: Context)
