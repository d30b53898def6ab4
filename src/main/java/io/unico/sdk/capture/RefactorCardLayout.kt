package io.unico.sdk.capture

/** The card layout that [LayoutFactory] hands out. */
interface RefactorCardLayout
