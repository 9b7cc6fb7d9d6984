/*
 * Turns pinch gestures into camera zoom steps, moving one step per scale event between 0 and the
 * maximum read from the camera when the listener is built.
 */
package it.dorvibex.anview.camera;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;

import it.dorvibex.anview.activity.MainActivity;

public class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {

    private MainActivity activity;
    private int maxZoom;
    private int zoomLevel = 0;

    public PinchZoomListener(MainActivity activity) {
        this.activity = activity;

        // The camera must already be open; null parameters give a maximum of 0, which keeps zoom
        // at 0.
        Camera.Parameters parameters = activity.getCamera().getParameters();
        if (parameters != null) {
            maxZoom = parameters.getMaxZoom();
        } else {
            maxZoom = 0;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Only the direction of the span change counts, not its size: spreading the fingers zooms
        // in one level per event, and equal spans leave the level unchanged.
        if (detector.getCurrentSpan() > detector.getPreviousSpan()) {
            if (zoomLevel < maxZoom) {
                zoomLevel++;
            }
        }

        if (detector.getCurrentSpan() < detector.getPreviousSpan()) {
            if (zoomLevel > 0) {
                zoomLevel--;
            }
        }

        activity.getCameraView().setZoom(zoomLevel);

        return true;
    }
}
