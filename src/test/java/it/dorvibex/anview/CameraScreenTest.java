/*
 * Drives the camera screen under Robolectric with AppTestBase's two shadow cameras, and checks the
 * camera parameters, views, popups and saved preferences that frames, clicks, taps, pinches and
 * tilts produce. Some tests first write scene-mode, metering, focus or zoom keys into camera 0's
 * shared parameters, so that the screen reads them as the camera opens. Keys written to
 * getCamera().getParameters() later reach the same shared parameters and affect the next touch.
 * Frames go in as NV21 through the shadow preview callback and come back as the screen's RGBA or
 * gray Mat. Popups are read from the screen's rate popup view, and dialogs from ShadowAlertDialog.
 */
package it.dorvibex.anview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.activity.OpenPhotoActivity;
import it.dorvibex.anview.view.MainView;

import java.time.Duration;

import org.junit.Test;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

public class CameraScreenTest extends AppTestBase {

    @Test
    public void framesComeBackInColourAndInGray() {
        MainActivity activity = cameraScreen();
        frame(activity);
        Mat rgba = activity.getRgbaMat();
        assertEquals(640, rgba.cols());
        assertEquals(480, rgba.rows());
        // Row 240, column 320 is the centre, where the ramp's luma is 255 * 320 / 640 = 127. Both
        // chroma bytes are 0x90 rather than the neutral 128, so a real colour conversion puts red
        // and blue more than 1 apart, which a gray copy would not.
        double[] pixel = rgba.get(240, 320);
        assertNotEquals(pixel[0], pixel[2], 1.0);

        // Mode 2 is the one expected to fill the gray Mat: a single channel, still 640 columns
        // wide.
        activity.setFilterMode(2);
        frame(activity);
        assertEquals(1, activity.getGrayMat().channels());
        assertEquals(640, activity.getGrayMat().cols());
    }

    @Test
    public void filtersButtonShowsSixteenPreviewsAndTheFourthPicksCanny() {
        MainActivity activity = cameraScreen();
        MainView view = activity.getMainView();
        // Opening the list is expected to disable the photo button, and the 16 previews are
        // checked only after a frame has gone through.
        view.getFiltersButton().performClick();
        assertFalse(view.getPhotoButton().isEnabled());
        frame(activity);

        RecyclerView list = view.getFiltersList();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(16, view.getBitmaps().size());
        // A RecyclerView binds no holders until it is measured and laid out; 4000 px of height
        // leaves room for position 3 to be bound, so its holder can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 4000);
        RecyclerView.ViewHolder canny = list.findViewHolderForAdapterPosition(3);
        assertEquals("CANNY", ((TextView) canny.itemView.findViewById(R.id.textFilter)).getText().toString());

        // Clicking the fourth preview's image is expected to switch to mode 3, show the threshold
        // slider, close the list and enable the photo button again.
        canny.itemView.findViewById(R.id.imageFilters).performClick();
        assertEquals(3, activity.getFilterMode());
        assertEquals(View.VISIBLE, view.getSeekBar().getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(view.getPhotoButton().isEnabled());
    }

    /** A frame whose left half is 100 and right half 120: an edge Canny finds below 80 only. */
    private static void edgeFrame(MainActivity activity) {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // i % 640 is the column, so every row gets the same step at column 320.
        for (int i = 0; i < 640 * 480; i++) {
            nv21[i] = (byte) (i % 640 < 320 ? 100 : 120);
        }
        // Chroma 128 is neutral, so the frame stays gray and only the luma step can make an edge.
        java.util.Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        shadowOf(activity.getCamera()).invokePreviewCallback(nv21);
    }

    private static int edges(MainActivity activity) {
        // Counts the pixels whose red channel is not zero in the screen's RGBA output; when no
        // edge is found, the test expects every one of them to be 0.
        Mat red = new Mat();
        Core.extractChannel(activity.getRgbaMat(), red, 0);
        return Core.countNonZero(red);
    }

    @Test
    public void sliderSetsTheCannyThresholdInModeThreeOnly() {
        MainActivity activity = cameraScreen();
        SeekBar slider = activity.getMainView().getSeekBar();
        activity.setFilterMode(3);
        // At progress 0 the threshold lets the 20-step edge through; at 100 no edge pixel is left.
        slider.setProgress(0);
        edgeFrame(activity);
        assertTrue(edges(activity) > 0);

        slider.setProgress(100);
        edgeFrame(activity);
        assertEquals(0, edges(activity));

        // Moving the slider to 0 while in mode 0 must not change the threshold. Back in mode 3 it
        // still holds the value set at progress 100, so the frame again shows no edge.
        activity.setFilterMode(0);
        slider.setProgress(0);
        activity.setFilterMode(3);
        edgeFrame(activity);
        assertEquals(0, edges(activity));
    }

    @Test
    public void flashTogglesAndHdrWhileFlashIsOnShowsThePopup() {
        // Written before the screen opens, this list of scene modes is read as the camera opens,
        // so both the HDR button and the night button are offered.
        cameraParameters(0).set("scene-mode-values", "auto,hdr,night");
        MainActivity activity = cameraScreen();
        MainView view = activity.getMainView();

        view.getFlashButton().performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.getCamera().getParameters().getFlashMode());
        assertEquals(R.mipmap.ic_flash, shadowOf(view.getFlashButton().getDrawable()).getCreatedFromResId());

        // With the flash on, HDR is refused: the popup shows the HDR text with only its No button
        // visible, and HDR stays off.
        view.getHdrButton().performClick();
        assertEquals(activity.getString(R.string.hdr_mode), popupText(activity));
        assertEquals(View.INVISIBLE, activity.getRatePopupView().findViewById(R.id.buttonYes).getVisibility());
        assertFalse(activity.getCameraView().isHdrOn());
        activity.getRatePopupView().findViewById(R.id.buttonNo).performClick();

        // After the popup is closed with No, the flash button still toggles, back to off and to
        // the disabled icon.
        view.getFlashButton().performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.getCamera().getParameters().getFlashMode());
        assertEquals(R.mipmap.ic_flash_disabled, shadowOf(view.getFlashButton().getDrawable()).getCreatedFromResId());
    }

    private static String popupText(MainActivity activity) {
        return ((TextView) activity.getRatePopupView().findViewById(R.id.textViewPopup)).getText().toString();
    }

    @Test
    public void nightAndFlashAreRefusedWhileHdrIsOn() {
        cameraParameters(0).set("scene-mode-values", "auto,hdr,night");
        MainActivity activity = cameraScreen();
        MainView view = activity.getMainView();
        // HDR goes on when nothing blocks it, and its button takes the ic_hdr icon.
        view.getHdrButton().performClick();
        assertTrue(activity.getCameraView().isHdrOn());
        assertEquals(R.mipmap.ic_hdr, shadowOf(view.getHdrButton().getDrawable()).getCreatedFromResId());

        // While HDR is on, night mode is refused with its own popup text, yet its button stays
        // enabled. The flash is then refused the same way, which leaves night and flash both off.
        view.getNightModeButton().performClick();
        assertEquals(activity.getString(R.string.night_mode), popupText(activity));
        activity.getRatePopupView().findViewById(R.id.buttonNo).performClick();
        assertTrue(view.getNightModeButton().isEnabled());

        view.getFlashButton().performClick();
        assertEquals(activity.getString(R.string.flash_mode), popupText(activity));
        assertFalse(activity.getCameraView().isNightOn());
        assertFalse(activity.getCameraView().isFlashOn());
    }

    @Test
    public void switchingCameraMovesToTheFrontOneWithFlashOff() {
        MainActivity activity = cameraScreen();
        MainView view = activity.getMainView();
        view.getFlashButton().performClick();

        // The idle lets whatever the switch queued on the main looper run before the checks. Id 1
        // is the front camera added in setUpDevice.
        view.getCameraRotationButton().performClick();
        idle();
        assertEquals(1, activity.getCameraView().getCurrentCameraIndex());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The flash that was on for the back camera is off after the switch, icon included, and
        // frames from the front camera still arrive 640 wide.
        assertFalse(activity.getCameraView().isFlashOn());
        assertEquals(R.mipmap.ic_flash_disabled, shadowOf(view.getFlashButton().getDrawable()).getCreatedFromResId());
        frame(activity);
        assertEquals(640, activity.getRgbaMat().cols());
    }

    @Test
    public void tapSetsAMeteringAndFocusAreaAroundItAndFocuses() {
        // Both counts are raised to 1 so that the tap can set one area of each kind.
        cameraParameters(0).set("max-num-metering-areas", 1);
        cameraParameters(0).set("max-num-focus-areas", 1);
        MainActivity activity = cameraScreen();
        JavaCameraView view = activity.getCameraView();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Two identical points make a down and an up at the view's centre, which is a tap. The
        // centre maps to 0,0 in the camera's -1000 to 1000 area space, and the area reaches 150 to
        // each side, 300 across.
        swipe(activity, new float[]{x, y}, new float[]{x, y});

        assertEquals(new Rect(-150, -150, 150, 150), activity.getCamera().getParameters().getMeteringAreas().get(0).rect);
        assertEquals(new Rect(-150, -150, 150, 150), activity.getCamera().getParameters().getFocusAreas().get(0).rect);
        assertTrue(shadowOf(activity.getCamera()).hasRequestedAutoFocus());
    }

    @Test
    public void aCameraWithoutMeteringOnlyFocusesAndTheAreaIsClampedAtTheEdges() {
        MainActivity activity = cameraScreen();
        // This writes into the same shared parameters the screen uses, so the limit of 0 holds for
        // the next tap: no metering area is set, yet autofocus is still requested.
        activity.getCamera().getParameters().set("max-num-metering-areas", 0);
        swipe(activity, new float[]{100, 150}, new float[]{100, 150});
        assertNull(activity.getCamera().getParameters().getMeteringAreas());
        assertTrue(shadowOf(activity.getCamera()).hasRequestedAutoFocus());

        activity.getCamera().getParameters().set("max-num-metering-areas", 1);
        // The left edge and the bottom edge, each halfway along, where no control stands.
        JavaCameraView view = activity.getCameraView();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // At x = 0 the tap maps to -1000, and -1150 to -850 would leave the range, so the 300-wide
        // area is shifted in to -1000 to -700. At the bottom edge the same happens on y, giving
        // 700 to 1000.
        swipe(activity, new float[]{0, y}, new float[]{0, y});
        assertEquals(new Rect(-1000, -150, -700, 150), activity.getCamera().getParameters().getMeteringAreas().get(0).rect);
        swipe(activity, new float[]{x, view.getHeight()}, new float[]{x, view.getHeight()});
        assertEquals(new Rect(-150, 700, 150, 1000), activity.getCamera().getParameters().getMeteringAreas().get(0).rect);
    }

    @Test
    public void pinchOutRaisesTheZoomByOne() {
        // Zoom support and a max of 5 are written before opening, so the screen sees a zoomable
        // camera.
        Camera.Parameters parameters = cameraParameters(0);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 5);
        MainActivity activity = cameraScreen();
        // The fingers start 100 apart and spread to 200, then 250, yet the zoom only goes from 0
        // to 1: one step for the pinch, not one per move.
        pinch(activity, 100, 200, 250);
        assertEquals(1, activity.getCamera().getParameters().getZoom());
    }

    @Test
    public void zoomIsHeldAtZeroAndAtMax() {
        Camera.Parameters parameters = cameraParameters(0);
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 1);
        MainActivity activity = cameraScreen();
        // With max 1, a pinch in from 300 to 180 leaves the zoom at 0, not below it, and a pinch
        // out from 100 to 300 stops at 1.
        pinch(activity, 300, 250, 200, 180);
        assertEquals(0, activity.getCamera().getParameters().getZoom());
        pinch(activity, 100, 200, 250, 300);
        assertEquals(1, activity.getCamera().getParameters().getZoom());
    }

    @Test
    public void holdingTheDeviceUprightTurnsTheControlsAndSavesIt() {
        // The accelerometer is set up before the screen opens, so the orientation singleton that
        // the screen makes listens to this test's sensor.
        Sensor accelerometer = accelerometer();
        MainActivity activity = cameraScreen();

        // Gravity along x reads as orientation 270: the controls stay at 0 degrees and 270 is
        // saved under PREVIOUS ORIENTATION. Idling for a second lets any delayed work on the main
        // looper run first.
        tilt(accelerometer, 9.8f, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.getMainView().getFlashButton().getRotation(), 0.01);
        assertEquals(270, prefs().getInt("PREVIOUS ORIENTATION", -1));
        // Gravity along y reads as 0: all four controls turn to -90 degrees and 0 is saved.
        tilt(accelerometer, 0, 9.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (View control : new View[]{activity.getMainView().getFlashButton(), activity.getMainView().getCameraRotationButton(),
                activity.getMainView().getGalleryButton(), activity.getMainView().getPhotoButton()}) {
            assertEquals(-90f, control.getRotation(), 0.01);
        }
        assertEquals(0, prefs().getInt("PREVIOUS ORIENTATION", -1));
    }

    @Test
    public void fifthLaunchShowsTheRatePopupWhoseYesOpensTheStore() {
        // A counter of 5 before launch makes this launch show the rate popup, with the photo
        // button disabled while the popup is up.
        prefs().edit().putInt("ANVIEWLAUNCHERCOUNTER", 5).commit();
        MainActivity activity = cameraScreen();
        assertEquals(activity.getString(R.string.invito_recensione), popupText(activity));
        assertFalse(activity.getMainView().getPhotoButton().isEnabled());

        // Yes leaves the counter at 6, starts a VIEW intent at a store details link, detaches the
        // popup and enables the photo button again.
        activity.getRatePopupView().findViewById(R.id.buttonYes).performClick();
        assertEquals(6, prefs().getInt("ANVIEWLAUNCHERCOUNTER", 0));
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("details?id="));
        assertNull(activity.getRatePopupView().getParent());
        assertTrue(activity.getMainView().getPhotoButton().isEnabled());
    }

    @Test
    public void galleryButtonOpensTheViewerAtTheLastPhotoAndTwoBacksGoHome() {
        MainActivity activity = cameraScreen();
        // The position is written after launch; opening the viewer from the gallery button resets
        // it to 1.
        prefs().edit().putInt("POSITIONCURRENTIMAGE", 3).commit();
        activity.getMainView().getGalleryButton().performClick();
        assertEquals(OpenPhotoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(1, prefs().getInt("POSITIONCURRENTIMAGE", 0));

        // The first back press starts nothing; a second one within two seconds starts the home
        // screen.
        activity.onBackPressed();
        assertNull(nextStarted(activity));
        activity.onBackPressed();
        assertTrue(nextStarted(activity).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartStay() throws InterruptedException {
        MainActivity activity = cameraScreen();
        activity.onBackPressed();
        // The screen reads the wall clock, which the looper doesn't move.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertNull(nextStarted(activity));
    }

    @Test
    public void aCameraThatGivesNoFrameShowsTheDialogWhoseOkOpensTheSettings() {
        // With both cameras cleared, the screen gets no frame and shows its dialog, and a touch
        // while the dialog is up must not throw.
        ShadowCamera.clearCameraInfo();
        MainActivity activity = cameraScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        swipe(activity, new float[]{100, 150}, new float[]{100, 150});
        // The dialog's neutral button opens the app's details page in the system settings; the
        // intent's data is "package:" followed by the app's own package.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:it.dorvibex.anview", settings.getDataString());
    }

    @Test
    public void aCameraWithAZeroFrameSizeTakesTouchesAndPauses() {
        // A 0 by 0 preview size also brings up the dialog; the test passes if a drag and a pause
        // then run without an exception.
        cameraParameters(0).setPreviewSize(0, 0);
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        swipe(controller.get(), new float[]{100, 150}, new float[]{200, 150});
        controller.pause();
    }

    @Test
    public void sceneModesTheCameraLacksHideTheirButtons() {
        // A camera that lists HDR but not night keeps the HDR button and removes the night button
        // from the layout.
        cameraParameters(0).set("scene-mode-values", "auto,hdr");
        MainView view = cameraScreen().getMainView();
        assertEquals(View.VISIBLE, view.getHdrButton().getVisibility());
        assertEquals(View.GONE, view.getNightModeButton().getVisibility());
    }
}
