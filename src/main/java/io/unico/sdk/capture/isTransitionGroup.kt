package io.unico.sdk.capture

/** The service that [prepareCamera.getDrawableState] resolves from the locator. */
interface isTransitionGroup
