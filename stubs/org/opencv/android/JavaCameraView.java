// Stand-in for OpenCV 3.3.1's JavaCameraView (org.opencv.android) with this app's own camera
// members, which no registry serves: it runs on android.hardware.Camera, turns each NV21 preview
// frame into RGBA and gray Mats, and switches flash, HDR, night mode, zoom and the camera in use
// through the camera's parameters.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.ImageButton;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

    private Camera mCamera;
    /** 0 for the back camera, 1 for the front one. */
    private int cameraIndex = 0;
    private int frameWidth;
    private int frameHeight;
    private Mat yuvFrame;
    private Mat rgbaFrame;
    private final CvCameraViewFrame frame = new CvCameraViewFrame() {
        @Override
        public Mat rgba() {
            Imgproc.cvtColor(yuvFrame, rgbaFrame, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            return rgbaFrame;
        }

        @Override
        public Mat gray() {
            return yuvFrame.submat(0, frameHeight, 0, frameWidth);
        }
    };

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int[] connectCamera() {
        if (cameraIndex >= Camera.getNumberOfCameras()) {
            return null;
        }
        try {
            mCamera = Camera.open(cameraIndex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        // The preview keeps whatever size the camera reports, unlike OpenCV's JavaCameraView,
        // which picks a preview size to fit the view before starting.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        yuvFrame = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
        rgbaFrame = new Mat();
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        return new int[]{frameWidth, frameHeight};
    }

    @Override
    protected void disconnectCamera() {
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
        yuvFrame.release();
        rgbaFrame.release();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        yuvFrame.put(0, 0, data);
        deliverAndDrawFrame(frame);
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public int getCurrentCameraIndex() {
        return cameraIndex;
    }

    public boolean isFlashOn() {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(mCamera.getParameters().getFlashMode());
    }

    public boolean isHdrOn() {
        return Camera.Parameters.SCENE_MODE_HDR.equals(mCamera.getParameters().getSceneMode());
    }

    public boolean isNightOn() {
        return Camera.Parameters.SCENE_MODE_NIGHT.equals(mCamera.getParameters().getSceneMode());
    }

    public void toggleFlash(ImageButton button, int offIcon, int onIcon) {
        boolean on = !isFlashOn();
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(params);
        button.setImageResource(on ? onIcon : offIcon);
    }

    public void toggleHdrMode(ImageButton button, int offIcon, int onIcon) {
        toggleSceneMode(Camera.Parameters.SCENE_MODE_HDR, isHdrOn(), button, offIcon, onIcon);
    }

    public void toggleNightMode(ImageButton button, int offIcon, int onIcon) {
        toggleSceneMode(Camera.Parameters.SCENE_MODE_NIGHT, isNightOn(), button, offIcon, onIcon);
    }

    private void toggleSceneMode(String mode, boolean wasOn, ImageButton button, int offIcon, int onIcon) {
        Camera.Parameters params = mCamera.getParameters();
        params.setSceneMode(wasOn ? Camera.Parameters.SCENE_MODE_AUTO : mode);
        mCamera.setParameters(params);
        button.setImageResource(wasOn ? offIcon : onIcon);
    }

    /**
     * Switches between the back and the front camera and turns flash, HDR and night mode off; with
     * fewer than two cameras nothing switches and the rotation button shows its off icon.
     */
    public void updateCameraControls(ImageButton rotationButton, int rotateOffIcon, int rotateOnIcon,
                                     ImageButton flashButton, ImageButton hdrButton, ImageButton nightButton,
                                     int hdrOffIcon, int nightOffIcon, int flashOffIcon) {
        if (Camera.getNumberOfCameras() < 2) {
            rotationButton.setImageResource(rotateOffIcon);
            return;
        }
        disableView();
        cameraIndex = 1 - cameraIndex;
        enableView();
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            mCamera.setParameters(params);
        }
        flashButton.setImageResource(flashOffIcon);
        hdrButton.setImageResource(hdrOffIcon);
        nightButton.setImageResource(nightOffIcon);
        rotationButton.setImageResource(rotateOnIcon);
    }

    public void setZoom(int zoom) {
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            params.setZoom(zoom);
            mCamera.setParameters(params);
        }
    }
}
