// Stand-in for OpenCV 3.3.1's Android loader (org.opencv.android), which no registry serves: the
// natives come from openpnp's OpenCV package, and OpenCV Manager, a separate app, isn't here.
package org.opencv.android;

import android.content.Context;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    private static boolean loaded = false;

    /**
     * Loads the packaged natives once per class loader and answers whether they are loaded.
     */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return loaded;
    }

    /**
     * Would bind to OpenCV Manager; with no such app, it reports a failed load.
     */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
