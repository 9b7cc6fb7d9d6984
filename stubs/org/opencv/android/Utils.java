// Stand-in for OpenCV's Android Utils (org.opencv.android), which no registry serves for this
// OpenCV: copies an 8-bit gray, RGB or RGBA Mat into an ARGB_8888 Bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        if (mat.cols() != bitmap.getWidth() || mat.rows() != bitmap.getHeight()) {
            throw new IllegalArgumentException("Bitmap is " + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + ", Mat is " + mat.cols() + "x" + mat.rows());
        }
        Mat rgba = new Mat();
        switch (mat.channels()) {
            case 1:
                Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
                break;
            case 3:
                Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
                break;
            default:
                mat.copyTo(rgba);
                break;
        }
        byte[] bytes = new byte[(int) rgba.total() * 4];
        rgba.get(0, 0, bytes);
        rgba.release();
        int[] pixels = new int[bytes.length / 4];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.argb(bytes[4 * i + 3] & 0xff, bytes[4 * i] & 0xff,
                    bytes[4 * i + 1] & 0xff, bytes[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
