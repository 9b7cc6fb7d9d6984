// Stand-in for OpenCV 3.3.1's Android camera bridge (org.opencv.android), which no registry serves
// in the form this app calls: a SurfaceView that opens the camera once it is enabled and laid out,
// hands each preview frame to the listener and draws the Mat that comes back.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewFrame {
        /** The frame in RGBA. */
        Mat rgba();

        /** The frame in gray. */
        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    private CvCameraViewListener2 listener;
    /** Enabled and waiting for the camera to open. */
    private boolean pending = false;
    private boolean started = false;
    private Bitmap cacheBitmap;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    /**
     * Enables the view: the camera opens after the layout pass, or at once when it is laid out.
     */
    public void enableView() {
        pending = !started;
        if (isLaidOut()) {
            start();
        }
    }

    /**
     * Disables the view, stopping the camera when it is open.
     */
    public void disableView() {
        pending = false;
        if (started) {
            started = false;
            disconnectCamera();
            listener.onCameraViewStopped();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pending) {
            post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    private void start() {
        if (pending) {
            pending = false;
            int[] size = connectCamera();
            started = size != null;
            if (started) {
                listener.onCameraViewStarted(size[0], size[1]);
            } else {
                listener.onCameraViewStarted(0, 0);
            }
        }
    }

    /**
     * Opens the camera and starts its preview; answers the preview's width and height, or null
     * when there is no camera to open.
     */
    protected abstract int[] connectCamera();

    protected abstract void disconnectCamera();

    /**
     * Hands the frame to the listener and draws what it returns, when the surface gives a canvas.
     */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = listener.onCameraFrame(frame);
        if (modified == null) {
            return;
        }
        if (cacheBitmap == null || cacheBitmap.getWidth() != modified.cols()
                || cacheBitmap.getHeight() != modified.rows()) {
            cacheBitmap = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(modified, cacheBitmap);
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
