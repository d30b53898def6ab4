package io.unico.sdk.capture

/** The drawable state from which [LayoutFactory] builds its card layout. */
interface RefactorDrawableState
