package io.unico.sdk.capture

/** The card layout over a registered [RefactorDrawableState]. */
class Button(private val drawableState: RefactorDrawableState) : RefactorCardLayout
