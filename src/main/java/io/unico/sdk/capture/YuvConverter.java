/*
 * Converts a YUV_420_888 camera Image into an ARGB_8888 Bitmap. convertYuvToBitmap sizes a byte
 * buffer for the crop area, and copyYuvPlanes packs the planes into it in NV21 order.
 * RenderScript's YUV-to-RGB intrinsic then converts that buffer into the bitmap, and the
 * allocations, script and context are destroyed before the bitmap is returned.
 */
package io.unico.sdk.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.nio.ByteBuffer;

public final class YuvConverter {

    public static Bitmap convertYuvToBitmap(Image image, Context appContext) {
        Bitmap yuvToBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

        int pixelCount = image.getCropRect().width() * image.getCropRect().height();
        // getBitsPerPixel(YUV_420_888) is 12, so the buffer holds 1.5 bytes per crop pixel. For
        // example, a 640x480 crop gives 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        ByteBuffer data = ByteBuffer.allocateDirect(ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * pixelCount / 8);

        data.rewind();

        copyYuvPlanes(image, data.array(), pixelCount);

        // A new RenderScript context is created per call and destroyed at the end.
        RenderScript rs = RenderScript.create(appContext);
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        // The input is typed as NV21, which is why copyYuvPlanes writes V before U in each chroma
        // pair.
        Type.Builder yuvType = new Type.Builder(rs, Element.YUV(rs)).setYuvFormat(ImageFormat.NV21);

        Allocation in = Allocation.createSized(rs, yuvType.create().getElement(), data.array().length);
        Allocation out = Allocation.createFromBitmap(rs, yuvToBitmap);

        in.copyFrom(data.array());

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        out.copyTo(yuvToBitmap);

        in.destroy();
        out.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();

        return yuvToBitmap;
    }

    // Writes the planes in NV21 layout: luma first, then interleaved V/U.
    private static void copyYuvPlanes(Image image, byte[] data, int lumaSize) {
        Rect crop = image.getCropRect();

        Image.Plane[] planes = image.getPlanes();
        int channelOffset = 0;
        int outputStride = 1;
        for (int i = 0; i < planes.length; i++) {
            switch (i) {
                case 0:
                    channelOffset = 0;
                    outputStride = 1;
                    break;
                case 1:
                    channelOffset = lumaSize + 1;
                    outputStride = 2;
                    break;
                case 2:
                    channelOffset = lumaSize;
                    outputStride = 2;
                    break;
                default:
                    channelOffset = 0;
                    outputStride = 0;
                    break;
            }

            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();

            // Chroma planes are subsampled by 2 in both directions, so the crop rectangle is
            // halved for them.
            Rect planeCrop = i == 0 ? crop : new Rect(crop.left / 2, crop.top / 2, crop.right / 2, crop.bottom / 2);

            int w = planeCrop.width();
            int h = planeCrop.height();

            byte[] rowBuffer = new byte[planes[i].getRowStride()];
            int rowLength;
            if (pixelStride == 1 && outputStride == 1) {
                rowLength = w;
            } else {
                // The last needed sample sits at (w - 1) * pixelStride, so the read stops there
                // instead of taking a full w * pixelStride. For example, w 320 with pixelStride 2
                // reads 639 bytes.
                rowLength = (w - 1) * pixelStride + 1;
            }

            for (int row = 0; row < h; row++) {
                // Each row seeks to an absolute position, so row padding and pixels outside the
                // crop are skipped.
                buffer.position((row + planeCrop.top) * rowStride + planeCrop.left * pixelStride);
                // Tightly packed luma is copied in bulk; any other layout is copied one byte per
                // pixel.
                if (pixelStride == 1 && outputStride == 1) {
                    buffer.get(data, channelOffset, rowLength);
                    channelOffset += rowLength;
                } else {
                    buffer.get(rowBuffer, 0, rowLength);
                    for (int col = 0; col < w; col++) {
                        // Takes every pixelStride-th byte of the row and writes it to every
                        // outputStride-th slot of the output.
                        data[channelOffset] = rowBuffer[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
            }
        }
    }
}
