/*
 * Static helpers for the main activity: saving the last orientation to default shared preferences,
 * asking the media scanner to index a saved photo, and building the rate-app popup. The popup is
 * inflated and handed to the activity. Its buttons are wired to listeners from the application's
 * shared CameraControlListeners. It is then laid over the whole content and turned to the
 * activity's rotation while the main view's controls are disabled.
 */
package it.dorvibex.anview;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.dorvibex.anview.camera.CameraControlListeners;
import it.dorvibex.anview.activity.MainActivity;

import java.io.File;

public class PopupHelper {

    public static void saveOrientation(int orientation, Context context){
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt("PREVIOUS ORIENTATION", orientation);
        // apply updates the in-memory value at once and writes to disk in the background without
        // blocking the caller.
        ed.apply();
    }

    public static void scanMediaFile(File photo, Context context) {
        // Tells the media scanner about the new file so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(context,
                new String[]{photo.getPath()}, new String[]{"image/*"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

	// Shows the rate-app popup; in mode 8 only a single OK button is shown.
    public static void showRatePopup(String textToShow, int popupMode, MainActivity activity){

        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CameraControlListeners popLis = Application.getInstance().getCameraControlListeners();
        // If no inflater service is returned, no popup is shown and the controls stay as they
        // were.
        if (layoutInflater != null){

            // The view is stored on the activity and read back, so the activity holds the same
            // view that is set up below.
            activity.setCustomViewPopupRateApp(layoutInflater.inflate(R.layout.custom_dialog, null));
            View vi = activity.getRatePopupView();
            TextView popupTextView = (TextView) vi.findViewById(R.id.textViewPopup);
            popupTextView.setText(textToShow);
            Button buttonYes = (Button) vi.findViewById(R.id.buttonYes);
            Button buttonNo = (Button) vi.findViewById(R.id.buttonNo);

            buttonYes.setOnClickListener(popLis.getRateAppListener());
            buttonNo.setOnClickListener(popLis.getCloseViewListener());

            if (popupMode == 8){
                // INVISIBLE keeps the Yes button's space in the layout, so the OK button stays
                // where the No button normally sits.
                buttonYes.setVisibility(View.INVISIBLE);
                buttonNo.setText(activity.getString(R.string.ok));
            } else {
                buttonYes.setText(activity.getResources().getString(R.string.si));
                buttonNo.setText(activity.getResources().getString(R.string.no));
            }

            activity.addContentView(vi, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            activity.getMainView().setControlsEnabled(false);
            activity.initDefaultGestures();
            // A zero-length animation turns the popup to the activity's rotation angle
            // immediately.
            vi.animate()
                    .rotation(activity.getRotationAngle())
                            .setInterpolator(new AccelerateInterpolator())
                            .setDuration(0L);
        }
    }
}
