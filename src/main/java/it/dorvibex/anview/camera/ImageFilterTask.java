/*
 * Builds the preview bitmaps for the filter list from one camera frame in the background. The
 * constructor clones the frame and a grayscale copy and shrinks both to half the screen size;
 * onPreExecute then allocates the work, scratch and temp buffers at that size and grabs the
 * MainView. doInBackground renders sixteen previews in processFrames, mirroring or rotating each
 * with rotateBitmap and inserting it at indices 0 to 15 of the view's bitmap list. onPostExecute
 * releases all five matrices, turns the filter list to match the orientation, hides the progress
 * bar and shows the list, so the matrices are gone once a task finishes.
 */
package it.dorvibex.anview.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.view.MainView;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Classe di supporto per i filtri di OpenCV
 * Crea le anteprime dei filtri per la lista della mainview
 */
public class ImageFilterTask extends AsyncTask<Void, Void, Void> {

    //frame main
    private Mat           source;
    //frame di lavoro
    private Mat           work;
    //frame di lavoro a grigi
    private Mat           temp;
    //frame a grigi
    private Mat           gray;
    //frame scratch
    private Mat           scratch;
    //view principale
    private MainView      view = null;

    /**
     * The caller's frame is cloned and never written, so the caller keeps full use of it; it must
     * be four-channel RGBA for the gray conversion below.
     */
    public ImageFilterTask(Mat mat){

        source = mat.clone();
        gray = new Mat(mat.rows(), mat.cols(), CvType.CV_8UC1);
        Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGBA2GRAY);

        // halfScreen comes from the screen size, not the frame size. Integer halves: a 1080x1920
        // display gives (540, 960), and an odd width such as 1081 also gives 540.
        Display display = ((MainActivity) Application.getInstance().getCurrentActivity()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Size halfScreen =
                new Size(width/2, height/2);

        Imgproc.resize(source,source,halfScreen);
        Imgproc.resize(gray, gray, halfScreen);

    }//end costruttore

    /**
     * metodo utility per ruotare i filtri OpenCv in base all'orientamento del device
     */
    private Bitmap rotateBitmap(Bitmap b, MainActivity context){

        // Camera index 1 is mirrored horizontally in each of the four handled orientations;
        // orientation 90 adds a 180 degree turn and 180 a 270 degree one, while any other
        // orientation value leaves the identity matrix.
        Matrix matrix = new Matrix();

        if (context.getOrientation() == 0 && context.getCameraView().getCurrentCameraIndex() == 1)
            matrix.postScale(-1.0f, 1.0f);

        if (context.getOrientation() == 270 && context.getCameraView().getCurrentCameraIndex() == 1)
            matrix.postScale(-1.0f, 1.0f);

        if (context.getOrientation() == 90){
            matrix.postRotate(180.f);
            if (context.getCameraView().getCurrentCameraIndex() == 1)
                matrix.postScale(-1.0f, 1.0f);
        }

        if (context.getOrientation() == 180) {
            // With camera index 1 this adds another 180 degrees, for 450 in all, which is the same
            // as 90, and mirrors it like the other orientations.
            matrix.postRotate(270.f);

            if (context.getCameraView().getCurrentCameraIndex() == 1) {
                matrix.postRotate(180.f);
                matrix.postScale(-1.0f, 1.0f);
            }

        }

        // The bitmap is redrawn through the matrix with filtering on; processFrames reuses b for
        // every preview, so only the returned bitmap is stored.
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

    }//end rotateBitmap

    /**
     * metodo utily dedicato all'animazione dei filtri di OpenCV in base all'orientamento del device
     */
    private void animateRotation(){

        // Rotation is applied with zero duration, so the interpolator has no visible effect;
        // orientations 0 and 90 turn the list by 180 degrees, 270 resets it to 0, and 180 leaves
        // its current rotation.
        MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();

        if (context.getOrientation() == 0){
            view.getFiltersList().animate().rotation(180).setInterpolator(new AccelerateInterpolator()).setDuration(0);
        }

        if (context.getOrientation() == 270){
            view.getFiltersList().animate().rotation(0).setInterpolator(new AccelerateInterpolator()).setDuration(0);
        }

        if (context.getOrientation() == 90){
            view.getFiltersList().animate().rotation(180).setInterpolator(new AccelerateInterpolator()).setDuration(0);
        }

    }//end animateRotation

    /**
     * metodo principale dell'async task, applica i filtri
     */
    protected Void processFrames(final Void... params) {

        // The Runnable is run on the spot, so all sixteen previews are built synchronously on the
        // thread that calls processFrames, here the AsyncTask background thread.
        new Runnable() {
            public void run() {

                // One bitmap sized to work is reused for every preview; matToBitmap needs equal
                // sizes, which holds because every matrix shares the half-screen size.
                Bitmap b = Bitmap.createBitmap(work.cols(),work.rows(), Bitmap.Config.ARGB_8888);
                MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();

                //ogni anteprima viene ruotata e aggiunta alla lista dei filtri
                Utils.matToBitmap(work, b);
                Bitmap rotated = rotateBitmap(b, context);
                // add(index, ...) inserts rather than replaces: starting from an empty list the
                // previews land at 0 to 15 in order, while on a non-empty list they go in front
                // and older entries shift back.
                view.getBitmaps().add(0,rotated);
                // Preview 0 is the unfiltered frame, since onPreExecute copied source into work;
                // work is reset from source after each colour preview.
                source.copyTo(work);

                // Swapping the red and blue channels gives preview 1.
                Imgproc.cvtColor(work, work, Imgproc.COLOR_RGBA2BGRA);
                Utils.matToBitmap(work,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(1,rotated);
                source.copyTo(work);

                // temp still holds the plain gray frame from onPreExecute, giving preview 2.
                Utils.matToBitmap(temp, b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(2, rotated);
                gray.copyTo(temp);

                // Edges use a fixed value of 50 for both thresholds, not the slider's threshold;
                // the single-channel edge map is widened to four channels in work so matToBitmap
                // can draw it.
                Imgproc.Canny(temp, scratch, 50.0, 50.0);
                Imgproc.cvtColor(scratch, work, Imgproc.COLOR_GRAY2RGBA, 4);
                Utils.matToBitmap(work,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(3,rotated);
                source.copyTo(work);
                gray.copyTo(temp);

                // Previews 4 to 15 each colour the gray frame with one OpenCV colour map in place,
                // then copy gray back into temp so the next map starts from the unmodified gray
                // image.
                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_AUTUMN);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(4, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_BONE);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(5, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_COOL);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(6, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_HOT);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(7, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_HSV);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(8, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_JET);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(9, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_RAINBOW);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(10, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_SPRING);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(11, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_OCEAN);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(12, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_PARULA);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(13, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_WINTER);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                view.getBitmaps().add(14, rotated);
                gray.copyTo(temp);

                Imgproc.applyColorMap(temp, temp, Imgproc.COLORMAP_SUMMER);
                Utils.matToBitmap(temp,b);
                rotated = rotateBitmap(b, context);
                // The last map skips the reset because temp is released in finishProcessing.
                view.getBitmaps().add(15, rotated);

            }
        }.run();

        return null;

    }//end processFrames


    /**
     * rilascia i frame e mostra la lista dei filtri
     */
    protected void finishProcessing(Void aVoid) {
        super.onPostExecute(aVoid);

        // All five matrices are freed here, so none of them may be used by this task afterwards.
        work.release();
        temp.release();
        scratch.release();
        source.release();
        gray.release();

        // onPostExecute runs on the UI thread, so the list rotation and visibility changes happen
        // where views may be touched.
        animateRotation();
        view.getProgressBar().setVisibility(View.GONE);
        view.getFiltersList().setVisibility(View.VISIBLE);

    }//end finishProcessing

    @Override
    protected Void doInBackground(Void... params) {
        return processFrames(params);
    }//end doInBackground

    @Override
    protected void onPostExecute(Void aVoid) {
        finishProcessing(aVoid);
    }//end onPostExecute

    /**
     * pre processing del frame e della view principale
     */
    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // Sizes come from source after the constructor's resize, so every buffer is half-screen
        // sized, matching the frames copied into them.
        int rows = source.rows();
        int cols = source.cols();
        work = new Mat(rows, cols, CvType.CV_8UC4);
        scratch = new Mat(rows, cols, CvType.CV_8UC4);
        temp = new Mat(rows, cols, CvType.CV_8UC1);

        source.copyTo(work);
        gray.copyTo(temp);

        // The view is captured on the UI thread before the background work starts; processFrames
        // and finishProcessing both rely on it being set.
        view = ((MainActivity)Application.getInstance().getCurrentActivity()).getMainView();

    }//end onPreExecute
}//end ImageFilterTask
