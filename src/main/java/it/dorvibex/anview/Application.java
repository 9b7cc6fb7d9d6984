/*
 * Holds the single application object in a static field and follows activity lifecycle events so
 * other code can reach the activity that is currently in the foreground. onCreate stores the
 * instance and registers an ActivityTracker, which records the activity on resume and clears it on
 * stop. The two listener holders are created once with the application and handed out through
 * getters, so every caller shares the same objects.
 */
package it.dorvibex.anview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import it.dorvibex.anview.camera.CameraControlListeners;
import it.dorvibex.anview.camera.PhotoActionListeners;

// Keeps a static reference to the application and tracks the resumed activity
public class Application extends android.app.Application {
    public static final String TAG = Application.class
            .getSimpleName();
    public CameraControlListeners cameraControlListeners = new CameraControlListeners();
    public PhotoActionListeners actionHandler = new PhotoActionListeners();
    private static Application instance;
    private Activity currentActivity = null;

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance(){
        return instance;
    }

    /**
     * Null before any activity has resumed, and again once the recorded activity has stopped.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public CameraControlListeners getCameraControlListeners() {
        return cameraControlListeners;
    }

    public PhotoActionListeners getActionHandler() {
        return actionHandler;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        instance = (Application) getApplicationContext();
        instance.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.i(TAG, "onActivityCreated: " + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "onActivityDestroyed: " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i(TAG, "onActivityPaused: " + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i(TAG, "currentActivity initialized: " + activity);
            currentActivity = activity;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.i(TAG, "onActivitySaveInstanceState: " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i(TAG, "onActivityStarted: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clears only when the stopping activity is the recorded one. When moving between
            // activities, the new one resumes before the old one stops, so an unconditional clear
            // would drop the new activity.
            if (currentActivity == activity) {
                Log.i(TAG, "currentActivity stopped: " + activity);
                currentActivity = null;
            }
        }
    }
}
