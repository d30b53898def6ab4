/*
 * Subclasses CaptureComponent, keeping a CaptureDependency privately and adding no members.
 */
package io.unico.sdk.capture

class DefaultCaptureComponent(private val dependency: CaptureDependency) : CaptureComponent()
