/*
 * Rotates bitmaps by right angles using one reused Matrix. rotateBitmap maps 90, 180 and 270 to a
 * rotation and returns any other angle's bitmap untouched.
 */
package io.unico.sdk.capture

import android.graphics.Bitmap
import android.graphics.Matrix

class ImageRotator private constructor(private val rotation: Matrix) {
    constructor() : this(Matrix())

    fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        var rotatedBitmap: Bitmap = bitmap
        when(angle) {
            90 -> {
                rotatedBitmap = rotate(bitmap, 90)
            }
            180 -> {
                rotatedBitmap = rotate(rotatedBitmap, 180)
            }
            270 -> {
                // 270 is applied as -90, which gives the same orientation.
                rotatedBitmap = rotate(rotatedBitmap, -90)
            }
        }
        return rotatedBitmap
    }

    private fun rotate(bitmap: Bitmap, rotation: Int): Bitmap {
        return try {
            val w = bitmap.width
            val h = bitmap.height
            this.rotation.setRotate(rotation.toFloat())
            Bitmap.createBitmap(bitmap, 0, 0, w, h, this.rotation, true)
        } catch (ex: Exception) {
            bitmap
        }
    }

    companion object
}
