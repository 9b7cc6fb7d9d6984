/*
 * Bundles the click listeners and the seek bar listener of the live camera screen. Each is built
 * once with the instance and handed out by its getter, so repeated calls return the same object.
 * Every handler looks up the current activity through Application and casts it to MainActivity, so
 * it acts only on that activity's state. Flash, HDR and night mode exclude one another: each
 * toggle runs only while the other two are off, and otherwise calls PopupHelper.showRatePopup with
 * the mode's string. The filters, apply and rotate handlers move the screen between the live view,
 * the filter list and saving, enabling or disabling controls and gestures as they go.
 */
package it.dorvibex.anview.camera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.PopupHelper;
import it.dorvibex.anview.R;
import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.view.MainView;

/**
 * Classe utility ai controlli generali dei parametri della foto in presa diretta
 */
public class CameraControlListeners {

    private static final String tag = CameraControlListeners.class.getSimpleName();

    /**
     * Each listener keeps no state of its own; everything it reads or changes lives in the
     * activity it looks up on every click.
     */
    private View.OnClickListener                       showFiltersListener        = new ShowFiltersListener();
    private View.OnClickListener                       flashModeListener          = new FlashModeListener();
    private View.OnClickListener                       menuListener               = new MenuListener();
    private View.OnClickListener                       rotateCameraListener       = new RotateCameraListener();
    private View.OnClickListener                       applyFilterListener        = new ApplyFilterListener();
    private View.OnClickListener                       hdrModeListener            = new HdrModeListener();
    private View.OnClickListener                       nightModeListener          = new NightModeListener();
    private View.OnClickListener                       rateAppListener            = new RateAppListener();
    private View.OnClickListener                       closeViewListener          = new CloseViewListener();
    /**
     * Only in filter mode 3 does the slider set the Canny threshold, as the slider base plus progress.
     * A base of 5 with progress 10 gives 15.
     */
    private SeekBar.OnSeekBarChangeListener            seekBarListener            = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The activity is fetched on every change rather than stored, so the listener follows
            // whichever MainActivity is current.
            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();
            // In any other filter mode the progress is ignored and the threshold keeps its last
            // value.
            if (context.getFilterMode() == 3){
                context.setCannyThreshold(context.getSliderBase() + i);
            }
        }//end onProgressChanged

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * fa ruotare il bottone senza fine
     */
    private void spinButton(ImageButton button){

        // Pivot values of 0.5 relative to self spin the button about its own centre; one full turn
        // takes 100 ms and repeats with no end, and nothing in this class clears the animation.
        RotateAnimation rotate = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(100);
        rotate.setRepeatCount(Animation.INFINITE);
        button.startAnimation(rotate);

    }//end spinButton

    public View.OnClickListener getFlashModeListener() {
        return flashModeListener;
    }

    public View.OnClickListener getMenuListener() {
        return menuListener;
    }

    public View.OnClickListener getRotateCameraListener() {
        return rotateCameraListener;
    }

    public View.OnClickListener getApplyFilterListener() {
        return applyFilterListener;
    }

    public View.OnClickListener getHdrModeListener() {
        return hdrModeListener;
    }

    public View.OnClickListener getNightModeListener() {
        return nightModeListener;
    }

    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    public View.OnClickListener getShowFiltersListener() {
        return showFiltersListener;
    }

    public View.OnClickListener getRateAppListener() {
        return rateAppListener;
    }

    public View.OnClickListener getCloseViewListener() {
        return closeViewListener;
    }

    /**
     * dismette il messaggio di rating
     */
    private class CloseViewListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Closing restores the custom gestures and re-enables the controls before the rate
            // popup is detached from its parent, the same three steps RateAppListener takes.
            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();
            MainView mainView = context.getMainView();
            context.initCustomGestures();
            mainView.setControlsEnabled(true);
            ((ViewManager)context.getRatePopupView().getParent()).removeView(context.getRatePopupView());
        }//end onClick
    }//end CloseViewListener

    /**
     * avvia il rating nel gplay impostando il contatore dei lanci a 6
     */
    private class RateAppListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();
            MainView mainView = context.getMainView();
            // The launch counter is set to the fixed value 6 whatever it held before; apply()
            // writes it asynchronously, so the UI steps that follow do not wait on storage.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getCurrentActivity());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("ANVIEWLAUNCHERCOUNTER", 6);
            editor.apply();
            context.initCustomGestures();
            mainView.setControlsEnabled(true);
            ((ViewManager)context.getRatePopupView().getParent()).removeView(context.getRatePopupView());
            // The store page opens only after the popup is gone, through an ACTION_VIEW intent
            // that Android resolves to whatever app handles the web address.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.cameraapp"));
            context.startActivity(intent);
        }//end onClick
    }//end RateAppListener

    /**
     * mostra gli effetti di OpenCv
     */
    private class ShowFiltersListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();
            // Only a GONE filter list starts the flow; while the list is VISIBLE or INVISIBLE a
            // click does nothing. The progress bar shown here is hidden again, and the list made
            // visible, by ImageFilterTask.finishProcessing.
            if (context.getMainView().getFiltersList().getVisibility() == View.GONE){
                context.getMainView().getProgressBar().setVisibility(View.VISIBLE);
                // Default gestures replace the custom ones and the camera controls stay disabled
                // until a handler such as RotateCameraListener turns them back on; the
                // save-requested flag is left for the activity to act on.
                context.initDefaultGestures();
                context.getMainView().setControlsEnabled(false);
                context.setSaveRequested(true);

            }
        }
    }

    /**
     * gestire la modalità notturna
     */
    private class NightModeListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();

            boolean flashOn = context.getCameraView().isFlashOn();
            boolean hdrOn = context.getCameraView().isHdrOn();

            // Night mode toggles only when both flash and HDR are off; with either on, the popup
            // is shown and night mode keeps its state.
            if (!flashOn && !hdrOn){
                context.getCameraView().toggleNightMode(context.getMainView().getNightModeButton(), R.mipmap.ic_night_disabled, R.mipmap.ic_night);
            }else{
                PopupHelper.showRatePopup(context.getString(R.string.night_mode), 8, context);
            }

        }//end onClick
    }//end NightModeListener

    /**
     * gestire la modalità HDR
     */
    private class HdrModeListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();
            boolean flashOn = context.getCameraView().isFlashOn();
            boolean nightModeOn = context.getCameraView().isNightOn();

            // Same rule as night mode: HDR toggles only with flash and night mode both off.
            if (!flashOn && !nightModeOn){
                context.getCameraView().toggleHdrMode(context.getMainView().getHdrButton(), R.mipmap.ic_hdr_disabled, R.mipmap.ic_hdr);
            }else{
                PopupHelper.showRatePopup(context.getString(R.string.hdr_mode), 8, context);
            }

        }//end onClick
    }//end HdrModeListener

    /**
     * apply di OpenCV
     */
    private class ApplyFilterListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();

            //pause processing
            context.setProcessingPaused(true);

            //block spam
            context.getMainView().getPhotoButton().setEnabled(false);

            //spin that button ( who cares? )
            spinButton(context.getMainView().getPhotoButton());

            // Processing is paused and the photo button disabled and spinning before the save task
            // starts; this class never undoes any of these three steps.
            new SaveImageTask().execute();

        }//end onClick
    }//end ApplyFilterListener

    /**
     * ruota la camera
     */
    private class RotateCameraListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();

            //get filtered view
            MainView mainView = context.getMainView();

            //controlla se la lista dei filtri è visibile
            if (mainView.getFiltersList().getVisibility() == View.VISIBLE){
                //cleanup bitmap
                mainView.recycleBitmaps();
                //setup ui
                mainView.setupFiltersList(Application.getInstance().getApplicationContext());
                context.initCustomGestures();
                //active camera controls
                mainView.setControlsEnabled(true);
            }

            //rotate
            context.getCameraView().updateCameraControls(mainView.getCameraRotationButton(), R.mipmap.ic_rotate_cam_disabled, R.mipmap.ic_rotate_cam,
                    mainView.getFlashButton() , mainView.getHdrButton(), mainView.getNightModeButton(),
                    R.mipmap.ic_hdr_disabled, R.mipmap.ic_night_disabled, R.mipmap.ic_flash_disabled);

        }//end onClick
    }//end RotateCameraListener

    /**
     * gestire il menu di android permettendo all'utente di accedere alla galleria
     */
    private class MenuListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();
            // Opening the gallery is left entirely to the activity.
            context.showAdThenOpenGallery();
        }
    }//end MenuListener

    /**
     * gestire il flash
     */
    private class FlashModeListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            MainActivity context = (MainActivity)Application.getInstance().getCurrentActivity();

            boolean hdrOn = context.getCameraView().isHdrOn();
            boolean nightOn = context.getCameraView().isNightOn();

            // Flash toggles only with HDR and night mode both off; otherwise the same popup path
            // as the other two modes runs.
            if (!hdrOn && !nightOn){
                context.getCameraView().toggleFlash(context.getMainView().getFlashButton(), R.mipmap.ic_flash_disabled, R.mipmap.ic_flash);
            }else{
                PopupHelper.showRatePopup(context.getString(R.string.flash_mode), 8, context);
            }

        }//end onClick
    }//end FlashModeListener
}//end CameraControlListeners
