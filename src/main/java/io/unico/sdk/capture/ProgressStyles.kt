package io.unico.sdk.capture

/** The progress styles that Controller.update applies. */
interface ProgressStyles
