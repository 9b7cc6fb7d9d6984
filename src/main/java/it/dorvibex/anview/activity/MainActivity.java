/*
 * Runs the live camera screen: OpenCV hands each preview frame to onCameraFrame, which transforms
 * it with the filter chosen by filterMode and returns the image to draw, or null while processing
 * is paused. onResume loads OpenCV and, through loaderCallback, enables the camera view;
 * onCameraViewStarted then allocates the frame buffers, hides scene-mode buttons the camera lacks,
 * builds the pinch-zoom detector and replays the stored orientation. Public setters change the
 * filter, Canny threshold, save request and pause flag, and a save request hands the next frame to
 * ImageFilterTask. Turns reported by OrientationManager rotate the on-screen buttons, and the
 * gallery opens behind an interstitial ad when one has loaded.
 */
package it.dorvibex.anview.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.PopupHelper;
import it.dorvibex.anview.R;
import it.dorvibex.anview.camera.ImageFilterTask;
import it.dorvibex.anview.camera.OrientationManager;
import it.dorvibex.anview.camera.PinchZoomListener;
import it.dorvibex.anview.camera.TapFocusListener;
import it.dorvibex.anview.view.MainView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MainActivity extends AppCompatActivity implements OrientationManager.OrientationListener, CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String tag = MainActivity.class.getSimpleName();

    /**
     * Angle the buttons are turned to: 0 for orientation 270, -90 for 0 and -180 for 90.
     */
    private float rotationAngle = 0;
    /**
     * Both start at 270, the orientation whose button angle is 0; lastOrientation is what
     * onOrientationChanged compares against to decide whether to turn the views.
     */
    private int orientation = 270;
    private int lastOrientation = 270;
    private Mat rgbaMat;
    /**
     * Receives a copy of the frame when a save is requested and is passed to ImageFilterTask.
     */
    private Mat saveMat;
    private Mat grayMat;
    /**
     * Output of the Canny step before it is expanded to RGBA.
     */
    private Mat edgesMat;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Time of the previous back press in ms, used to detect a second press within two seconds.
     */
    private long lastBackPressTime;
    private JavaCameraView cameraView;
    /**
     * While true, onCameraFrame skips filtering and returns null.
     */
    private boolean processingPaused = false;
    /**
     * Set through setSaveRequested and cleared by the next frame, which is the one saved.
     */
    private boolean saveRequested = false;
    /**
     * Index into filterNames that picks the switch case in onCameraFrame; it starts at 0, the
     * unfiltered RGB view.
     */
    private int filterMode;
    private int sliderBase;
    private InterstitialAd interstitialAd;
    /**
     * Threshold given to Canny in filter mode 3; written by setSliderVisibility and
     * setCannyThreshold.
     */
    private double cannyThreshold;
    /**
     * Rate popup view, turned with the buttons in rotateViews while it is visible; null until
     * setCustomViewPopupRateApp is called.
     */
    private View ratePopupView = null;
    private List<String> filterNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // requestWindowFeature must come before setContentView, which this order keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_activity);

        loadInterstitialAd();

        // Added to the slider position to get cannyThreshold: with the slider reset to 50, 40 + 50 =
        // 90.
        sliderBase = 40;

        TapFocusListener tapGestureListener = new TapFocusListener(this);

        // This detector only receives touches once scaleDetector exists, which happens in
        // onCameraViewStarted.
        gestureDetector = new GestureDetector(this, tapGestureListener);

        cameraView = (JavaCameraView) findViewById(R.id.OpenCvView);
        cameraView.setVisibility(CameraBridgeViewBase.VISIBLE);
        cameraView.setCvCameraViewListener(this);

        populateFilterNames();

        showRateDialogIfNeeded();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
        builder.setMessage(R.string.verifica_permessi);
        builder.setCancelable(true);

        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });

        // OK cancels the dialog, and any cancel, whether from OK, back or a touch outside, ends
        // here and opens the app's settings page.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openAppSettings();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void openAppSettings() {
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI must match the app's package name, or the settings page shown will
        // belong to another app.
        appSettings.setData(Uri.parse("package:it.dorvibex.anview"));
        startActivity(appSettings);
    }

    /**
     * Disables and hides the HDR and night buttons for scene modes the camera does not list; when
     * no list is available, both are hidden.
     */
    private void hideUnsupportedSceneModes() {
        // Starts empty so that null parameters still give a non-null list, which contains neither
        // mode and so hides both buttons.
        List<String> supportedSceneModes = new ArrayList<>();

        if (getCamera().getParameters() != null) {
             supportedSceneModes = getCamera().getParameters().getSupportedSceneModes();
        }

        // getSupportedSceneModes returns null when the camera supports no scene modes, which the
        // else branch covers.
        if (supportedSceneModes != null) {
            boolean hdrSupported = supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_HDR);
            boolean nightSupported = supportedSceneModes.contains(Camera.Parameters.SCENE_MODE_NIGHT);

            MainView mainView = getMainView();

            if (!hdrSupported) {
                ImageButton hdrButton = mainView.getHdrButton();
                hdrButton.setEnabled(false);
                hdrButton.setVisibility(View.GONE);
            }

            if (!nightSupported) {
                ImageButton nightButton = mainView.getNightModeButton();
                nightButton.setEnabled(false);
                nightButton.setVisibility(View.GONE);
            }

        } else {
            ImageButton hdrButton = getMainView().getHdrButton();
            hdrButton.setEnabled(false);
            hdrButton.setVisibility(View.GONE);

            ImageButton nightButton = getMainView().getNightModeButton();
            nightButton.setEnabled(false);
            nightButton.setVisibility(View.GONE);
        }
    }

    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_GALLERY_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        // Closing the ad opens the gallery, so showAdThenOpenGallery reaches openGallery whether
        // or not an ad is shown.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openGallery();
            }
        });
    }

    private void showRateDialogIfNeeded() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // InitActivity raises the launch counter by one per launch up to 5 and no further, so the
        // popup appears once that cap is reached.
        if (sharedPref.getInt("ANVIEWLAUNCHERCOUNTER", 0) == 5) {
            PopupHelper.showRatePopup(getString(R.string.invito_recensione), 0, this);
        }
    }

    private void populateFilterNames() {
        // Indices 0 to 15 are filled in order, one name for each filterMode value.
        filterNames.add(0, "RGB");
        filterNames.add(1, "BGR");
        filterNames.add(2, "GRAY");
        filterNames.add(3, "CANNY");
        filterNames.add(4, "ZEPHYR");
        filterNames.add(5, "COMPOSED");
        filterNames.add(6, "COOL");
        filterNames.add(7, "HOT");
        filterNames.add(8, "HSV");
        filterNames.add(9, "JET");
        filterNames.add(10, "RAINBOW");
        filterNames.add(11, "SPRING");
        filterNames.add(12, "OCEAN");
        filterNames.add(13, "SUNSET");
        filterNames.add(14, "WINTER");
        filterNames.add(15, "SPINNEY");
    }

    /**
     * Animates each control button to the given absolute angle with a bounce over duration ms;
     * since rotation(angle) sets a target, repeating the same angle leaves the buttons still.
     */
    private void rotateViews(final float angle, final long duration) {

        // The Runnable is run directly on the calling thread; it only groups the steps.
        new Runnable() {
            @Override
            public void run() {
                final MainView mainView = getMainView();
                BounceInterpolator bounceInterpolator = new BounceInterpolator();
                mainView.getGalleryButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                mainView.getFlashButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                mainView.getHdrButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                mainView.getNightModeButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                mainView.getPhotoButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                mainView.getFiltersButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                mainView.getCameraRotationButton().animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                // An open filter menu is closed and rebuilt for the new orientation
                if (mainView.getFiltersList().getVisibility() == View.VISIBLE) {
                    mainView.recycleBitmaps();
                    mainView.setupFiltersList(Application.getInstance().getApplicationContext());
                    initCustomGestures();
                    mainView.setControlsEnabled(true);
                }
                // The rate popup is turned only while it is shown.
                if (ratePopupView != null && ratePopupView.getVisibility() == View.VISIBLE) {
                    ratePopupView.animate().rotation(angle).setInterpolator(bounceInterpolator).setDuration(duration);
                }
            }
        }.run();
    }

    /**
     * A zero side counts as a failed camera start: the permission dialog is shown, and
     * onCameraViewStarted skips allocating buffers and the rest of its setup.
     */
    private boolean isValidFrameSize(int width, int height) {
        if (width == 0 || height == 0) {
            showPermissionDialog();
            return false;
        } else {
            return true;
        }
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public void onCameraViewStopped() {
        // A start without a valid frame size allocated no buffers.
        if (saveMat == null)
            return;
        // Frees the native memory of the four buffers; onCameraViewStarted allocates new ones on
        // the next start.
        rgbaMat.release();
        grayMat.release();
        edgesMat.release();
        saveMat.release();
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {

        Mat returnMat = null;

        // The flag is cleared before the task starts, so one request saves one frame; saveMat is
        // the buffer the task receives.
        if (saveRequested) {
            inputFrame.rgba().copyTo(saveMat);
            setSaveRequested(false);
            new ImageFilterTask(saveMat).execute();
        }


        // While paused, returnMat stays null and nothing is filtered.
        if (!processingPaused) {
            // Case numbers must match the indices in populateFilterNames. Any other mode returns
            // inputFrame.rgba() without filtering.
            switch (filterMode) {

                case 0:
                    rgbaMat = inputFrame.rgba();
                    returnMat = rgbaMat;
                    break;

                case 1:
                    // Converting to BGRA swaps the red and blue channels of the preview.
                    Imgproc.cvtColor(inputFrame.rgba(), rgbaMat, Imgproc.COLOR_RGBA2BGRA);
                    returnMat = rgbaMat;
                    break;

                case 2:
                    grayMat = inputFrame.gray();
                    returnMat = grayMat;
                    break;

                case 3:
                    rgbaMat = inputFrame.rgba();
                    // cannyThreshold is passed as both numeric arguments, so the slider drives them
                    // together.
                    Imgproc.Canny(inputFrame.gray(), edgesMat, cannyThreshold, cannyThreshold);
                    // Canny gives a one-channel edge image, which is expanded to four channels in
                    // rgbaMat for display.
                    Imgproc.cvtColor(edgesMat, rgbaMat, Imgproc.COLOR_GRAY2RGBA, 4);

                    returnMat = rgbaMat;
                    break;

                case 4:
                    // applyColorMap writes a colour image into grayMat, so for cases 4 to 15 this
                    // buffer holds colour despite its name.
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_AUTUMN);
                    returnMat = grayMat;
                    break;

                case 5:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_BONE);
                    returnMat = grayMat;
                    break;

                case 6:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_COOL);
                    returnMat = grayMat;
                    break;

                case 7:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_HOT);
                    returnMat = grayMat;
                    break;

                case 8:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_HSV);
                    returnMat = grayMat;
                    break;

                case 9:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_JET);
                    returnMat = grayMat;
                    break;

                case 10:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_RAINBOW);
                    returnMat = grayMat;
                    break;

                case 11:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_SPRING);
                    returnMat = grayMat;
                    break;

                case 12:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_OCEAN);
                    returnMat = grayMat;
                    break;

                case 13:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_PARULA);
                    returnMat = grayMat;
                    break;

                case 14:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_WINTER);
                    returnMat = grayMat;
                    break;

                case 15:
                    Imgproc.applyColorMap(inputFrame.gray(), grayMat, Imgproc.COLORMAP_SUMMER);
                    returnMat = grayMat;
                    break;

                default:
                    returnMat = inputFrame.rgba();
                    break;
            }
        }

        return returnMat;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {

        if (isValidFrameSize(width, height)) {

            // Buffers are sized rows = height and cols = width, so a 1280 x 720 preview gives mats
            // of 720 rows by 1280 columns.
            rgbaMat = new Mat(height, width, CvType.CV_8UC4);
            edgesMat = new Mat(height, width, CvType.CV_8UC4);
            grayMat = new Mat(height, width, CvType.CV_8UC1);
            saveMat = new Mat(height, width, CvType.CV_8UC4);

            hideUnsupportedSceneModes();

            // Built here rather than in onCreate because PinchZoomListener reads the maximum zoom
            // from the camera, which is open only now.
            ScaleGestureDetector.OnScaleGestureListener customZoomGestureListener = new PinchZoomListener(this);

            scaleDetector = new ScaleGestureDetector(this, customZoomGestureListener);

            MainView mainView = getMainView();
            mainView.positionGalleryButton();
            mainView.setGalleryPreview(this);
            getMainView().clearAnimations();

            // Replays the stored orientation so the buttons match it right after the camera
            // starts.
            onOrientationChanged(PreferenceManager.getDefaultSharedPreferences(this).getInt("PREVIOUS ORIENTATION",0));
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        PopupHelper.saveOrientation(orientation, this);

        // Starting from lastOrientation 270, a change to 0 sets -90 and turns the views, but a
        // second 0 does not turn them again; 270 and 90 always turn them. 180 matches no case: it
        // is stored and saved, but no view turns and lastOrientation keeps its value.
        switch (orientation) {

            case 0:
                rotationAngle = -90;

                if (lastOrientation == 270) {
                    rotateViews(rotationAngle, 500);
                }

                if (lastOrientation == 90) {
                    rotateViews(rotationAngle, 500);
                }

                lastOrientation = 0;
                break;

            case 270:
                rotationAngle = 0;
                rotateViews(rotationAngle, 500);
                lastOrientation = 270;
                break;

            case 90:
                rotationAngle = -180;
                rotateViews(rotationAngle, 500);
                lastOrientation = 90;
                break;
        }

    }

    public void setProcessingPaused(boolean b) {
        processingPaused = b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraView != null)
            cameraView.disableView();
    }

    @Override
    public void onPause() {
        super.onPause();
        OrientationManager.getInstance().removeListener(this);
        // Stopping the camera view here pairs with onResume, which enables it again through
        // loaderCallback.
        if (cameraView != null)
            cameraView.disableView();
    }

    @Override
    public void onResume() {
        super.onResume();

        OrientationManager.getInstance().addListener(this);

        // initDebug tries to load the OpenCV libraries packaged with the app, and the asynchronous
        // loader is used only if that fails; both paths end in loaderCallback.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.3.1", this, loaderCallback);
        } else {
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Any show or hide resets the slider to 50 and cannyThreshold to sliderBase + 50, which is 90 with
     * sliderBase 40.
     */
    public void setSliderVisibility(int visibility) {
        //Inizializzo la slider a 50
        setCannyThreshold(sliderBase + 50);
        getMainView().getSeekBar().setProgress(50);
        getMainView().getSeekBar().setVisibility(visibility);
    }

    public Drawable getLastPhotoThumbnail() {
        Drawable attachedImage = null;

        try {
            File lastPhotoFile;
            File galleryRepository = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "AnView");
            File[] listOfFiles;
            int numberImages;

            // listFiles returns null when the folder is missing or cannot be read; the sort then
            // throws, the catch logs it and the method returns null.
            listOfFiles = galleryRepository.listFiles();
            // The listing comes in no set order, so the newest photo is put last.
            Arrays.sort(listOfFiles, Comparator.comparingLong(File::lastModified));
            numberImages = listOfFiles.length;

            // With files changed at 100, 300 and 200 ms, the sorted order is 100, 200, 300 and the
            // file at 300 is used; an empty folder gives the app logo instead.
            if (numberImages > 0) {
                lastPhotoFile = listOfFiles[numberImages - 1];
                attachedImage = Drawable.createFromPath(lastPhotoFile.getPath());
            } else {
                attachedImage = getResources().getDrawable(R.drawable.dorvibex_logo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachedImage;
    }

    public void setSaveRequested(boolean saveRequested) {
        this.saveRequested = saveRequested;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setCannyThreshold(double val) {
        cannyThreshold = val;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of super is ignored and true is always returned. Once the camera has started
        // with a valid frame size, both detectors see every touch, including touches a view
        // already handled; before that scaleDetector is null and there is no camera to focus.
        super.dispatchTouchEvent(ev);
        if (scaleDetector != null) {
            gestureDetector.onTouchEvent(ev);
            scaleDetector.onTouchEvent(ev);
        }
        return true;
    }

    public void openGallery() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply updates the in-memory preferences at once, so the value is in place before the
        // next activity starts.
        editor.putInt("POSITIONCURRENTIMAGE", 1);
        editor.apply();
        startActivity(new Intent(this, OpenPhotoActivity.class));
    }

    /**
     * Replaces the tap-focus detector with one whose listener does nothing useful, so touches stop
     * focusing the camera until initCustomGestures restores it.
     */
    public void initDefaultGestures() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
    }

    /**
     * rotateViews calls this after rebuilding an open filter menu, which brings tap focus back.
     */
    public void initCustomGestures() {
        TapFocusListener tapGestureListener = new TapFocusListener(this);
        gestureDetector = new GestureDetector(tapGestureListener);
    }

    /**
     * Enables the camera view once OpenCV is available, which starts frame delivery; any other
     * status goes to the base class's handling.
     */
    private BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {

        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    cameraView.enableView();
                    break;
                }
                default: {
                    super.onManagerConnected(status);
                    break;
                }
            }
        }
    };

    public void showAdThenOpenGallery() {
        // If no ad has loaded, the gallery opens at once; otherwise the ad listener opens it when
        // the ad closes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openGallery();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the last goes to the home screen: presses at 10000 and
        // 11500 ms give 12000 > 11500. super is never called, so Back alone does not finish this
        // activity.
        if ((2000 + lastBackPressTime) > System.currentTimeMillis()) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }

        // Every press restarts the two-second window, including the press that went home.
        lastBackPressTime = System.currentTimeMillis();
    }

    public MainView getMainView() {
        return (MainView) getSupportFragmentManager().findFragmentById(R.id.mainView);
    }

    public int getFilterMode() {
        return filterMode;
    }

    public int getSliderBase() {
        return sliderBase;
    }

    public void setCustomViewPopupRateApp(View customView) {
        ratePopupView = customView;
    }

    public JavaCameraView getCameraView() {
        return cameraView;
    }

    /**
     * hideUnsupportedSceneModes and PinchZoomListener call this from onCameraViewStarted, after
     * the camera has started.
     */
    public Camera getCamera() {
        return cameraView.getmCamera();
    }

    public Mat getRgbaMat() {
        return rgbaMat;
    }

    public Mat getGrayMat() {
        return grayMat;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public List<String> getFilterNames() {
        return this.filterNames;
    }

    public View getRatePopupView() {
        return this.ratePopupView;
    }
}
