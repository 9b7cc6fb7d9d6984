// Stand-in for OpenCV 3.3.1's Android loader callback (org.opencv.android), which no registry
// serves: the status codes and the call that reports them.
package org.opencv.android;

public interface LoaderCallbackInterface {

    /** OpenCV is loaded and ready. */
    int SUCCESS = 0;
    /** OpenCV could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
