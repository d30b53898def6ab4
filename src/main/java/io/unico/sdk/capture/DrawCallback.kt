package io.unico.sdk.capture

/** Hears when the capture info repository's view is drawn. */
interface DrawCallback
