/*
 * Saves the current camera frame as a JPEG in an AnView folder under the public DCIM directory,
 * with the work done off the UI thread. onPreExecute disables controls and switches to default
 * gestures. doInBackground picks the gray or RGBA frame for the filter mode, turns it into a
 * rotated bitmap, writes it and queues a media scan. onPostExecute refreshes the gallery preview
 * and restores the controls.
 */
package it.dorvibex.anview.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.PopupHelper;
import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.view.MainView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {
    private MainView view;

    /**
     * Joins the formatted minute with the millisecond count from its ninth character on. For a
     * 13-digit count that is the last five digits, which separates saves made within the same
     * minute.
     */
    private String createFileName(){
        String timeMillis;
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy HH mm");
        Date resultDate = new Date(date);
        timeMillis = date + "";
        return sdf.format(resultDate) + " " + timeMillis.substring(8);
    }

    // rotates the frame to the device orientation; camera index 1 is mirrored
    private Bitmap rotateBitmap(Bitmap bm, MainActivity activity){
        Matrix mat = new Matrix();

        if (activity.getOrientation() == 0){
            if (activity.getCameraView().getCurrentCameraIndex() == 1) {
                mat.postRotate(270);
                mat.postScale(-1, 1);
            } else {
                mat.postRotate(90);
            }
        }

        // At 270 the back-camera frame is left unturned; only camera index 1 gets the flip.
        if(activity.getOrientation() == 270 &&
                activity.getCameraView().getCurrentCameraIndex() == 1) {
            mat.postScale(-1, 1);
        }

        if (activity.getOrientation() == 90){
            mat.postRotate(180);
            if (activity.getCameraView().getCurrentCameraIndex() == 1){
                mat.postScale(-1, 1);
            }
        }

        if (activity.getOrientation() == 180){
            // With camera index 1 the extra 180 makes the total turn 450, which equals 90, before
            // the horizontal flip.
            mat.postRotate(270);
            if (activity.getCameraView().getCurrentCameraIndex() == 1){
                mat.postRotate(180);
                mat.postScale(-1, 1);
            }
        }

        // Orientations other than 0, 90, 180 and 270 leave the matrix as identity, so the copy
        // keeps the original layout. The true flag filters pixels while transforming.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
    }

    //select correct image to save based on filterValue
    private Mat selectMat(int filterMode, MainActivity activity){
        // Modes 2 and 4 through 15 return the gray frame. Modes 0 and 3, and any other value such
        // as 1 or 16, return the RGBA frame.
        switch (filterMode){
            case 0:
                return activity.getRgbaMat();
            default:
                return activity.getRgbaMat();
            case 2:
                return activity.getGrayMat();
            case 3:
                return activity.getRgbaMat();
            case 4:
                return activity.getGrayMat();
            case 5:
                return activity.getGrayMat();
            case 6:
                return activity.getGrayMat();
            case 7:
                return activity.getGrayMat();
            case 8:
                return activity.getGrayMat();
            case 9:
                return activity.getGrayMat();
            case 10:
                return activity.getGrayMat();
            case 11:
                return activity.getGrayMat();
            case 12:
                return activity.getGrayMat();
            case 13:
                return activity.getGrayMat();
            case 14:
                return activity.getGrayMat();
            case 15:
                return activity.getGrayMat();
        }
    }

    private void saveImage() {

        MainActivity activity = (MainActivity) Application.getInstance().getCurrentActivity();
        String imageName = "IMG " + createFileName() + ".jpg";

        File fv = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/AnView");
        // mkdir creates only the AnView folder, not any missing parent folders.
        if (!fv.exists())
            fv.mkdir();
        Bitmap b;
        Mat tmp = selectMat(activity.getFilterMode(), activity);
        b = Bitmap.createBitmap(tmp.cols(),
                tmp.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(tmp, b);
        // The pixels are already copied into b, so the Mat's native memory is released here.
        tmp.release();

        Bitmap bLandscape = rotateBitmap(b, activity);

        FileOutputStream fo = null;
        File photo = new File(fv, imageName);

        try {
            fo = new FileOutputStream(photo);
            bLandscape.compress(Bitmap.CompressFormat.JPEG, 100, fo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this is in finally, the scan is requested even if writing the JPEG failed.
            PopupHelper.scanMediaFile(photo, activity);
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Needs a resumed MainActivity: the cast expects that type, and getCurrentActivity is null
        // once the activity has stopped.
        MainActivity activity = (MainActivity) Application.getInstance().getCurrentActivity();
        // Kept in a field so onPostExecute re-enables the same view it disabled here.
        this.view = activity.getMainView();
        activity.initDefaultGestures();

        view.setControlsEnabled(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any exception is printed and swallowed, so onPostExecute still runs and restores the
            // controls even when saving fails.
            saveImage();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        MainActivity activity = (MainActivity) Application.getInstance().getCurrentActivity();

        view.setGalleryPreview(activity);
        activity.setProcessingPaused(false);
        view.getPhotoButton().clearAnimation();
        view.setControlsEnabled(true);
        activity.initCustomGestures();

    }
}
