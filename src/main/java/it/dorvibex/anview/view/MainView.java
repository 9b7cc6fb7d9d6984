/*
 * Fragment holding the camera screen's controls: seven buttons, a seek bar, a progress bar and a
 * RecyclerView of filter previews. onCreateView looks up every view, hides the progress bar,
 * builds an empty hidden filter list and then gives each button a listener from the app-wide
 * CameraControlListeners, so button behaviour is defined outside this class. The bitmaps list is
 * shared with FilterAdapter: recycleBitmaps frees its images and setupFiltersList swaps in a new
 * empty list and adapter, the sequence a filter click runs.
 */
package it.dorvibex.anview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.R;
import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.camera.CameraControlListeners;

import java.util.ArrayList;
import java.util.List;

public class MainView extends Fragment {
    private ImageButton filtersButton;
    private ImageButton flashButton;
    private ImageButton cameraRotationButton;
    private ImageButton hdrButton;
    private ImageButton nightModeButton;
    private ImageButton photoButton;
    private CircleImageView galleryButton;
    private ProgressBar progressBar;
    private SeekBar seekBar;

    private RecyclerView filtersList;
    /**
     * The same list object the current FilterAdapter holds; setupFiltersList replaces it rather
     * than clearing it.
     */
    private List<Bitmap> bitmaps;

    /**
     * Must run after the views are looked up, which is why onCreateView calls it last.
     */
    private void bindListeners(){
        final CameraControlListeners listener =
                Application.getInstance().getCameraControlListeners();

        this.filtersButton.setOnClickListener(listener.getShowFiltersListener());
        this.flashButton.setOnClickListener(listener.getFlashModeListener());
        this.cameraRotationButton.setOnClickListener(listener.getRotateCameraListener());
        this.hdrButton.setOnClickListener(listener.getHdrModeListener());
        this.nightModeButton.setOnClickListener(listener.getNightModeListener());

        this.photoButton.setOnClickListener(listener.getApplyFilterListener());

        this.galleryButton.setOnClickListener(listener.getMenuListener());
        this.seekBar.setOnSeekBarChangeListener(listener.getSeekBarListener());
    }

    /**
     * Bitmaps stay in the list after recycling; FilterAdapter skips recycled entries when binding.
     */
    public void recycleBitmaps(){
        for(int i=0; i<bitmaps.size(); i++){
            Bitmap b = bitmaps.get(i);
            if(b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public void clearAnimations(){
        // Only the filters button is checked: if it has no animation, none of the seven buttons is
        // cleared.
        if(this.filtersButton.getAnimation() != null){
            photoButton.clearAnimation();
            hdrButton.clearAnimation();
            nightModeButton.clearAnimation();
            cameraRotationButton.clearAnimation();
            flashButton.clearAnimation();
            filtersButton.clearAnimation();
            galleryButton.clearAnimation();
        }
    }

    /**
     * Copies the filters button's current size, so it needs a finished layout; before that, width
     * and height are 0 and the gallery button gets no size.
     */
    public void positionGalleryButton(){
        int width = this.filtersButton.getWidth();
        int height = this.filtersButton.getHeight();

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, height);
        // New params replace any rules from the layout file, so the button is placed only by these
        // two rules and the margins.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Converts 15dp to pixels for this screen, for example 30 px at density 2.0; the cast
        // drops any fraction.
        int rightBottomMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                        this.getResources().getDisplayMetrics());

        params.rightMargin = rightBottomMargin;

        params.bottomMargin = rightBottomMargin;

        this.galleryButton.setLayoutParams(params);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.main_view, container, false);

        this.filtersButton = (ImageButton) view.findViewById(R.id.buttonOpenFilters);
        this.flashButton = (ImageButton)view.findViewById(R.id.buttonFlash);
        this.cameraRotationButton = (ImageButton) view.findViewById(R.id.buttonCameraRotation);
        this.hdrButton = (ImageButton) view.findViewById(R.id.buttonHdr);
        this.nightModeButton = (ImageButton) view.findViewById(R.id.buttonNightMode);

        this.photoButton = (ImageButton) view.findViewById(R.id.buttonPhoto);

        this.galleryButton = (CircleImageView) view.findViewById(R.id.buttonGallery);

        this.seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        this.filtersList = (RecyclerView) view.findViewById(R.id.recyclerViewButtonFilters);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarMainView);
        this.progressBar.setVisibility(View.GONE);

        this.setupFiltersList(Application.getInstance().getApplicationContext());

        this.bindListeners();

        return view;
    }

    public void setGalleryPreview(MainActivity activity){
        // A null thumbnail clears the button image.
        Drawable d = activity.getLastPhotoThumbnail();
        this.galleryButton.setImageDrawable(d);
    }

    public ImageButton getFlashButton() {
        return flashButton;
    }

    public ImageButton getPhotoButton() {
        return photoButton;
    }

    public CircleImageView getGalleryButton() {
        return galleryButton;
    }

    public ImageButton getCameraRotationButton() {
        return cameraRotationButton;
    }

    public ImageButton getHdrButton() {
        return hdrButton;
    }

    public ImageButton getNightModeButton() {
        return nightModeButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageButton getFiltersButton() {
        return filtersButton;
    }

    public RecyclerView getFiltersList() {
        return filtersList;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setupFiltersList(Context c){
        // A fresh empty list on each call, so the new adapter shows no items until bitmaps are
        // added to it; the previous list and adapter are dropped.
        this.bitmaps = new ArrayList<>();
        FilterAdapter adapter = new FilterAdapter(this.bitmaps);

        this.filtersList.setAdapter(adapter);
        this.filtersList.setLayoutManager(new LinearLayoutManager(c));

        // The list is hidden each time it is rebuilt, including after a filter is picked.
        this.filtersList.setVisibility(View.GONE);
    }

    /**
     * Covers the seven buttons only; the seek bar and filter list keep their state.
     */
    public void setControlsEnabled(boolean value){
        this.photoButton.setEnabled(value);
        this.hdrButton.setEnabled(value);
        this.nightModeButton.setEnabled(value);
        this.cameraRotationButton.setEnabled(value);
        this.flashButton.setEnabled(value);

        this.filtersButton.setEnabled(value);

        this.galleryButton.setEnabled(value);
    }
}
