/*
 * Supplies a new, empty FaceRect each time it is invoked as a factory function.
 */
package io.unico.sdk.capture

internal object FaceRectFactory : () -> FaceRect {
  override fun invoke(): FaceRect = create()

  fun create(): FaceRect = FaceRect()
}
