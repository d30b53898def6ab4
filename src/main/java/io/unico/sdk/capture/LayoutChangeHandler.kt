package io.unico.sdk.capture

/** What Controller.apply hands the layout's changes to. */
interface LayoutChangeHandler
