package it.dorvibex.anview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.camera.OrientationManager;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a device with a back and a front camera, AsyncTasks that run to the end,
 * the camera screen opened as the app opens it, frames fed through the shadow camera, and touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpDevice() {
        // The shadow keeps each camera id's parameters from one test to the next.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The background part runs at once; the main looper then runs onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The splash makes the photo folder before any other screen opens.
        folder().mkdirs();
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The parameters the shadow keeps for a camera id, shared with whoever opens it. */
    static Camera.Parameters cameraParameters(int id) {
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AnView");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        idle();
        return controller;
    }

    static MainActivity cameraScreen() {
        return launch(MainActivity.class).get();
    }

    /** Feeds the open camera one NV21 frame: a ramp from dark on the left to bright on the right. */
    static void frame(MainActivity activity) {
        Camera.Size size = activity.getCamera().getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (255 * x / size.width);
            }
        }
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x90);
        shadowOf(activity.getCamera()).invokePreviewCallback(nv21);
        idle();
    }

    /** A touch sequence through the activity, each point {x, y} one event at 10 ms steps. */
    static void swipe(Activity activity, float[]... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, points[i][0], points[i][1], 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** Two fingers through the activity, centred, spans[0] apart, then one MOVE for each next span. */
    static void pinch(Activity activity, float... spans) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(fingers(down, 0, MotionEvent.ACTION_DOWN, spans[0], 1));
        activity.dispatchTouchEvent(fingers(down, 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0], 2));
        for (int i = 1; i < spans.length; i++) {
            activity.dispatchTouchEvent(fingers(down, 10 * (i + 1), MotionEvent.ACTION_MOVE, spans[i], 2));
        }
        idle();
    }

    private static MotionEvent fingers(long down, long after, int action, float span, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int p = 0; p < count; p++) {
            properties[p] = new MotionEvent.PointerProperties();
            properties[p].id = p;
            properties[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = 160 + (p == 0 ? -span / 2 : span / 2);
            coords[p].y = 200;
            coords[p].pressure = 1;
            coords[p].size = 1;
        }
        return MotionEvent.obtain(down, down + after, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Gives the device an accelerometer and drops OrientationManager's singleton, which outlives a
     * test, so that the next screen makes a fresh one that registers with this test's sensors.
     */
    static Sensor accelerometer() {
        ReflectionHelpers.setStaticField(OrientationManager.class, "instance", null);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors().addSensor(accelerometer);
        return accelerometer;
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    static void tilt(Sensor accelerometer, float x, float y) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).build());
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
