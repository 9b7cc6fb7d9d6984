/*
 * Drives the app from its launcher to the camera screen under Robolectric, printing each screen
 * and frame rather than asserting anything. It registers a back and a front camera before any
 * activity exists. It then opens the launch intent's activity, grants every permission that
 * activity asked for, and follows each activity's next started intent: first the splash, then
 * MainActivity after four seconds of main-looper time. Each step goes through open(), which sets
 * the activity up and idles the looper, so posted work has run before the next intent is read.
 */
package it.dorvibex.anview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import it.dorvibex.anview.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's Application, then
 * its launcher, each next screen from the intent the app starts, and a camera fed with frames.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        AppTestBase.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        AppTestBase.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);

        // The user taps Allow for every permission the launcher asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Every result is PERMISSION_GRANTED, matching the grant on the shadow application just
        // above, so the callback and the app's permission state agree.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        Activity splash = open(shadowOf(activity).getNextStartedActivity());
        // Four seconds of main-looper time covers the splash's delay; StartupTest shows the
        // hand-off falls between 3.9 and 4.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        MainActivity camera = (MainActivity) open(shadowOf(splash).getNextStartedActivity());
        for (int i = 0; i < 3; i++) {
            AppTestBase.frame(camera);
            Mat shown = camera.getRgbaMat();
            System.out.println("frame " + (i + 1) + " shown: " + shown.cols() + "x" + shown.rows()
                    + ", " + shown.channels() + " channels");
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component, so an intent without one throws
        // here, since getComponent() gives null.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the activity is shown
        // before the looper idles.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        return activity;
    }
}
