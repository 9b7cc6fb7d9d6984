/*
 * Checks how the orientation singleton turns accelerometer readings into 0, 90, 180 or 270 for its
 * listeners, using AppTestBase's shadow sensor and tilt().
 */
package it.dorvibex.anview;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import it.dorvibex.anview.activity.InitActivity;
import it.dorvibex.anview.camera.OrientationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class OrientationManagerTest extends AppTestBase {

    private Sensor accelerometer;
    private final List<Integer> heard = new ArrayList<>();
    /**
     * Each reported orientation is appended to heard, so the list shows both the order and any
     * repeats.
     */
    private final OrientationManager.OrientationListener listener = heard::add;

    @Before
    public void setUpSensor() {
        // The sensor goes in before the launch, since accelerometer() drops the singleton and the
        // screen launched afterwards then works with a fresh one.
        accelerometer = accelerometer();
        launch(InitActivity.class);
    }

    @Test
    public void readingsFallIntoFourBandsAndThoseBetweenKeepTheLast() {
        OrientationManager.getInstance().addListener(listener);
        tilt(accelerometer, -9.6f, 1.2f);
        tilt(accelerometer, 0, -9.8f);
        tilt(accelerometer, 9.8f, 0);
        // (7, 7) and (0, 0) lie between bands and change nothing; the following (9.8, 0.5) is
        // still 270, which is not reported a second time.
        tilt(accelerometer, 7, 7);
        tilt(accelerometer, 0, 0);
        tilt(accelerometer, 9.8f, 0.5f);
        tilt(accelerometer, 0.4f, 9.7f);
        assertEquals(Arrays.asList(90, 180, 270, 0), heard);
    }

    @Test
    public void aListenerAddedTwiceHearsOnceAndARemovedOneHearsNothing() {
        OrientationManager.getInstance().addListener(listener);
        OrientationManager.getInstance().addListener(listener);
        tilt(accelerometer, -9.6f, 0);
        assertEquals(Arrays.asList(90), heard);

        OrientationManager.getInstance().removeListener(listener);
        tilt(accelerometer, 9.6f, 0);
        assertEquals(Arrays.asList(90), heard);
    }
}
