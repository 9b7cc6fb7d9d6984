/*
 * Shows photos from the AnView folder under the public DCIM directory full screen, one at a time,
 * with swipe gestures, a delete confirmation panel and a one-time hint. onCreate picks the photo
 * from the position stored in default shared preferences and loads it through loadImage into the
 * PhotoView of the OpenPhotoView fragment. It then attaches the delete panel and the hint as
 * overlays on top of the content. Every touch passes through dispatchTouchEvent to both the normal
 * view tree and a GestureDetector driven by PhotoSwipeListener. Orientation changes reach
 * PopupHelper only between onResume and onPause.
 */
package it.dorvibex.anview.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.dorvibex.anview.PopupHelper;
import it.dorvibex.anview.R;
import it.dorvibex.anview.camera.OrientationManager;
import it.dorvibex.anview.camera.PhotoActionListeners;
import it.dorvibex.anview.camera.PhotoSwipeListener;
import it.dorvibex.anview.view.OpenPhotoView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class OpenPhotoActivity extends AppCompatActivity
        implements OrientationManager.OrientationListener {

    /**
     * Fed every touch event by dispatchTouchEvent; it is created in onCreate, so it is null before
     * then.
     */
    private GestureDetector gestureDetector;
    private PhotoSwipeListener gestureListener;
    /**
     * File of the last photo loaded successfully; it stays null until a load succeeds, and a
     * failed load does not clear it.
     */
    private File currentFile;
    /**
     * Number of entries at the last listing that got as far as the count; a missing folder keeps
     * the previous value because the sort throws before this is assigned.
     */
    private int fileCount = 0;
    /**
     * Delete confirmation panel, added once as a full-screen overlay and then shown or hidden by
     * changing its visibility.
     */
    private View deleteView = null;
    private View hintView = null;

    private AdView adView;

    /**
     * Fills in the panel texts and wires its two buttons; the Yes button uses a
     * PhotoActionListeners instance created here, not the one from Application.getActionHandler().
     * The No button only hides the panel and leaves it attached, so it can be shown again.
     * deleteView must already be inflated.
     */
    private void bindDeleteDialog(final OpenPhotoActivity activity){
        final PhotoActionListeners listeners = new PhotoActionListeners();
        final View dialogView = activity.getDeleteView();
        final TextView deleteDialogText =
                (TextView) dialogView.findViewById(R.id.textViewDeleteFile);
        deleteDialogText.setText(activity.getString(R.string.testo_custom_view_delete_image));

        final Button deleteButton = (Button) dialogView.findViewById(R.id.buttonYesDelete);
        deleteButton.setText(activity.getResources().getString(R.string.si));
        deleteButton.setOnClickListener(listeners.getDeletePhotoListener());

        final Button noDeleteButton = (Button) dialogView.findViewById(R.id.buttonNoDelete);
        noDeleteButton.setText(activity.getResources().getString(R.string.no));
        noDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.setVisibility(View.GONE);
            }
        });
    }

    private void initDeleteView(){
        final LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater != null) {
            this.deleteView = inflater.inflate(R.layout.custom_view_delete_file, null);
            this.bindDeleteDialog(this);

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            this.addContentView(deleteView, params);
        }

        // Starts hidden so the photo is visible; it appears only once a caller sets it VISIBLE
        // through getDeleteView().
        deleteView.setVisibility(View.GONE);
    }

    private void initLongPressHint(){
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);

        // A true value means the user asked not to see the hint again; the default false shows it.
        boolean hintLongPressDisabled =
                prefs.getBoolean("HINTLONGPRESS", false);

        if(!hintLongPressDisabled){

            final LayoutInflater inflater =
                    (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(inflater != null) {

                final View hint = inflater.inflate(R.layout.custom_view_hint, null);
                // Stored before getHintView() is read on the next line, which would otherwise
                // return null.
                this.setCustomViewHint(hint);

                final View view = this.getHintView();

                final TextView text = (TextView) view.findViewById(R.id.textHint);
                text.setText(this.getString(R.string.scorri_foto));

                final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxHintLongPress);
                checkBox.setText(this.getString(R.string.non_mostrare_più));

                final Button okButton = (Button) view.findViewById(R.id.buttonOk);
                okButton.setText(R.string.ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a checked box writes the flag, so closing with it unchecked shows
                        // the hint again on the next onCreate.
                        if(checkBox.isChecked()) {
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("HINTLONGPRESS", true);
                            editor.apply();
                        }
                        // Removing the view from its parent, rather than hiding it, drops the
                        // overlay entirely, though hintView still refers to it.
                        ViewManager vm = (ViewManager) hint.getParent();
                        vm.removeView(hint);
                    }
                });

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                this.addContentView(this.getHintView(), params);
            }
        }
    }

    @Override
    public void onOrientationChanged(int orientation){
        PopupHelper.saveOrientation(orientation, this);
    }

    /**
     * Position counts back from the end of the folder listing. With 5 files, position 1 gives
     * index 4 and position 5 gives index 0. Position 0 or a position above the count throws, is
     * caught, and returns null with currentFile unchanged. A missing folder (null listing) is
     * caught the same way. The listing is put in date order, so position 1 is the newest photo.
     */
    public Drawable loadImage(final int position){
        Drawable d = null;
        Log.d("TAG", "POSITION" + position);
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM) + "/AnView");

            File completeFiles[] = file.listFiles();
            // The listing comes in no set order, so the newest photo is put last.
            Arrays.sort(completeFiles, Comparator.comparingLong(File::lastModified));
            fileCount = completeFiles.length;

            if (fileCount > 0) {
                // Example: with 3 files sorted oldest to newest, position 2 gives index 1, the
                // middle photo.
                file = completeFiles[fileCount - position];
                this.currentFile = new File(file.getPath());
                d = Drawable.createFromPath(file.getPath());
            } else {
                Toast.makeText(this, "Cartella vuota", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception exc){
            exc.printStackTrace();
        }
        return d;
    }

    /**
     * Writes the same key that getSavedPosition reads, so the next onCreate reopens this position;
     * apply() saves in the background.
     */
    public void savePosition(int position){
        final SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("POSITIONCURRENTIMAGE", position);
        editor.apply();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The default dispatch runs first so child views such as the zoomable PhotoView and the
        // buttons still get the event; its result is ignored.
        super.dispatchTouchEvent(event);
        // The gesture detector sees every event, even one a child consumed, and returning true
        // marks every event as handled.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public OpenPhotoView getOpenPhotoView(){
        return (OpenPhotoView) this.getSupportFragmentManager().findFragmentById(R.id.openPhotoView);
    }

    /**
     * Default 1 selects the last entry of the folder listing, the newest photo.
     */
    public int getSavedPosition(){
        final SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("POSITIONCURRENTIMAGE", 1);
    }

    public File getCurrentFile() {
        return currentFile;
    }

    public int getFileCount() {
        return fileCount;
    }

    public View getDeleteView() {
        return deleteView;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After the default back handling, MainActivity is started explicitly.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView, because Android does not accept window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.open_photo_activity);

        this.adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        // Uses the saved position, 1 by default, and relies on the fragment's view already
        // existing here, since getPhotoView() is null before its onCreateView. A null drawable
        // from a failed load leaves the view empty.
        final Drawable d = loadImage(getSavedPosition());
        this.getOpenPhotoView().getPhotoView().setImageDrawable(d);

        this.gestureListener = new PhotoSwipeListener();
        this.gestureDetector = new GestureDetector(this, gestureListener);

        // The delete panel is added before the hint, so the hint overlay is laid over it.
        this.initDeleteView();
        this.initLongPressHint();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Unregistered while paused, so OrientationManager stops calling onOrientationChanged on
        // this activity in the background.
        OrientationManager.getInstance().removeListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        OrientationManager.getInstance().addListener(this);
    }

    public View getHintView() {
        return hintView;
    }

    public void setCustomViewHint(View hintView) {
        this.hintView = hintView;
    }
}
