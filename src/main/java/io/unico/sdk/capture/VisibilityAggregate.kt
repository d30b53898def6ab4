package io.unico.sdk.capture

/** What a [VisibilitySuspendProvider] provides. */
interface VisibilityAggregate
