package it.dorvibex.anview.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;

import it.dorvibex.anview.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe utility per il focus automatitco sul tap dello schermo
 * @see android.view.GestureDetector
 * @see android.hardware.Camera.AutoFocusCallback
 */
public class TapFocusListener implements GestureDetector.OnGestureListener{

    //callback di tipo AutoFocusCallback
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }//end onAutoFocus
    };

    //activity di riferimento
    private MainActivity activity;

    public TapFocusListener(MainActivity activity){
        this.activity = activity;
    }//end costruttore

    /**
     * dimensiona in coordinate di focus il quadro di autofocus
     */
    private int toFocusCoordinate(int value, int focusCoefficient) {

        if (Math.abs(value) + focusCoefficient / 2 > 1000) {
            return value > 0 ? 1000 - focusCoefficient : -1000;
        }
        return value - focusCoefficient / 2;

    }//end toFocusCoordinate

    /**
     * costruisce il quadro di autofocus
     */
    private Rect buildFocusRect(float x, float y) {

        // Camera areas use -1000..1000 on both axes. A tap at the exact center of the view maps to
        // 0, so left and top are both -150.
        int focusCoefficient = 300;

        float localX = (x / activity.getCameraView().getWidth()) * 2000 - 1000;
        float localY = (y / activity.getCameraView().getHeight()) * 2000 - 1000;

        int left = toFocusCoordinate((int) localX, focusCoefficient);
        int top = toFocusCoordinate((int) localY, focusCoefficient);

        // The rectangle is focusCoefficient wide and tall, centred on the tap, and kept inside
        // -1000..1000 at the edges.
        Rect focusRect = new Rect(left, top, left + focusCoefficient, top + focusCoefficient);

        return focusRect;

    }//end buildFocusRect

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }//end onDown

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }//end onFling

    @Override
    public void onLongPress(MotionEvent motionEvent) {}

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }//end onScroll

    @Override
    public void onShowPress(MotionEvent motionEvent) {}

    /**
     * applica la callback di autofocus al metodo principale di tap del gesture detector al tap dello schermo
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        Camera camera = activity.getCameraView().getmCamera();

        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumMeteringAreas() > 0){

            Rect focusArea = buildFocusRect(motionEvent.getX(), motionEvent.getY());

            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(focusArea, 1000));
            params.setMeteringAreas(meteringAreas);
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(meteringAreas);
            }

            camera.setParameters(params);

            camera.autoFocus(autoFocusCallback);
        }else{
            //Triggers in any case callback even if there is no metering areas support
            camera.autoFocus(autoFocusCallback);
        }

        return true;

    }//end onSingleTapUp
}//end TapFocusListener
