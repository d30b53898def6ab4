/*
 * Creates a fresh NewIntentHandler on every invocation as a factory function.
 */
package io.unico.sdk.capture

internal object RemoveOnNewIntentFactory : () -> NewIntentHandler {
  override fun invoke(): NewIntentHandler = create()

  fun create(): NewIntentHandler = NewIntentHandler()
}
