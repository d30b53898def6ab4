package io.unico.sdk.capture

import android.graphics.Bitmap
import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A captured frame becomes the Base64 JPEG that the capture sends. */
@RunWith(RobolectricTestRunner::class)
class BitmapUtilsTest {
    @Test
    fun encodesAJpegAndRecyclesOnlyWhenAsked() {
        val kept = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        val jpeg = Base64.decode(BitmapUtils.encodeBase64Jpeg(kept, false), Base64.DEFAULT)
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))
        assertFalse(kept.isRecycled)

        val dropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        BitmapUtils.encodeBase64Jpeg(dropped, true)
        assertTrue(dropped.isRecycled)
    }

    @Test
    fun framesTurnByTheSensorAngle() {
        val frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        val rotator = ImageRotator()
        val turned = rotator.rotateBitmap(90, frame)
        assertArrayEquals(intArrayOf(2, 4), intArrayOf(turned.width, turned.height))
        val upsideDown = rotator.rotateBitmap(180, frame)
        assertArrayEquals(intArrayOf(4, 2), intArrayOf(upsideDown.width, upsideDown.height))
        assertTrue(ImageRotator().rotateBitmap(0, frame) === frame)
    }
}
