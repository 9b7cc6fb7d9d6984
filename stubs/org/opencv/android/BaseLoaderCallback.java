// Stand-in for OpenCV 3.3.1's Android base loader callback (org.opencv.android), which no registry
// serves: on a failed load it finishes the activity it was made for, as OpenCV can't run there.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            ((Activity) mAppContext).finish();
        }
    }
}
