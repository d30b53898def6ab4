/*
 * Wraps a single CaptureComponent, keeping it private to this holder.
 */
package io.unico.sdk.capture

class CaptureComponentHolder(private val component: CaptureComponent)
