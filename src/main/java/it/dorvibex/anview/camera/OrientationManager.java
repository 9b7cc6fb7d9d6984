/*
 * Turns accelerometer readings into a device orientation of 0, 90, 180 or 270 and passes each
 * change to registered listeners. A single instance is created lazily by getInstance. Listeners
 * are held through weak references, so one that is collected without being removed is dropped at
 * the next notification. The sensor is registered when the list goes from empty to one listener
 * and unregistered when it empties. Listeners hear only about changes, not the current value at
 * the moment they join.
 */
package it.dorvibex.anview.camera;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import it.dorvibex.anview.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class OrientationManager {

    private static OrientationManager instance;

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private class OrientationSensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // Derives the rotation in degrees from the gravity on the x/y axes;
            // keeps the previous value when the device is held flat or diagonally
            float ax = event.values[0];
            float ay = event.values[1];
            int newOrientation = orientation;

            // Thresholds are 5 m/s² on the x and y axes: held upright with ay near 9.8 and ax near
            // 0 gives 0, on one side with ax near 9.8 gives 270, ax near -9.8 gives 90, and upside
            // down gives 180.
            if (ax < 5 && ax > -5 && ay > 5) {
                newOrientation = 0;
            }

            if (ax < -5 && ay < 5 && ay > -5) {
                newOrientation = 90;
            }

            if (ax < 5 && ax > -5 && ay < -5) {
                newOrientation = 180;
            }

            if (ax > 5 && ay < 5 && ay > -5) {
                newOrientation = 270;
            }


            if (orientation != newOrientation) {
                orientation = newOrientation;
                notifyListeners();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private ArrayList<WeakReference<OrientationListener>> listeners = new ArrayList<>(3);
    /**
     * Last computed orientation; it starts at 0, and a reading that fits no range keeps it.
     */
    private int orientation = 0;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    /**
     * Application's current activity must be set when getInstance is first called, since the
     * sensor service is taken from it.
     */
    private OrientationManager() {
        sensorListener = new OrientationSensorListener();
        sensorManager = (SensorManager) Application.getInstance().getCurrentActivity().getSystemService(Activity.SENSOR_SERVICE);
    }

    public static OrientationManager getInstance() {
        if (instance == null) {
            instance = new OrientationManager();
        }

        return instance;
    }

    private void removeReference(WeakReference<OrientationListener> reference) {
        if (reference != null) {
            listeners.remove(reference);
        }
        // Runs even when reference is null, so removing an unknown listener from an empty list
        // still unregisters the sensor.
        if (listeners.size() == 0) {
            unregisterSensor();
        }
    }

    private void registerSensor() {
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private WeakReference<OrientationListener> findReference(OrientationListener listener) {
        Iterator<WeakReference<OrientationListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<OrientationListener> reference = iterator.next();
            // Listeners are matched by identity, not by equals.
            if (reference.get() == listener) {
                return reference;
            }
        }

        return null;
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(sensorListener);
    }

    private void notifyListeners() {
        // Cleared references are gathered here and removed after the loop, because removing inside
        // the for-each would throw ConcurrentModificationException. Removing the last one
        // unregisters the sensor.
        ArrayList<WeakReference<OrientationListener>> toRemove = new ArrayList<>();

        for (WeakReference<OrientationListener> reference : listeners) {
            if (reference.get() == null) {
                toRemove.add(reference);
            } else {
                reference.get().onOrientationChanged(orientation);
            }
        }

        for (WeakReference<OrientationListener> reference : toRemove) {
            removeReference(reference);
        }
    }

    public void addListener(OrientationListener listener) {
        // A listener already present is not added twice; the sensor is registered whenever the
        // list then holds exactly one entry.
        if (findReference(listener) == null) {
            listeners.add(new WeakReference<>(listener));
        }
        if (listeners.size() == 1) {
            registerSensor();
        }
    }

    public void removeListener(OrientationListener listener) {
        removeReference(findReference(listener));
    }
}
