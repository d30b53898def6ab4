package io.unico.sdk.capture

/** The card layout that LayoutFactory builds, under the name the capture module registers. */
typealias LayoutController = RefactorCardLayout
