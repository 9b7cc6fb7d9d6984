/*
 * Fragment for the single-photo screen: a zoomable PhotoView plus open-gallery, share and delete
 * buttons, whose click handlers all come from the app-wide PhotoActionListeners returned by
 * Application.getActionHandler(). The hosting activity puts the image in through getPhotoView().
 */
package it.dorvibex.anview.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.R;
import it.dorvibex.anview.camera.PhotoActionListeners;

public class OpenPhotoView extends Fragment {

    private PhotoView photoPreview;
    private ImageButton openGalleryButton;
    private ImageButton shareButton;
    private ImageButton deleteButton;

    private void bindButtons(){
        PhotoActionListeners listeners = Application.getInstance().getActionHandler();
        this.openGalleryButton.setOnClickListener(listeners.getViewPhotoListener());
        this.shareButton.setOnClickListener(listeners.getSharePhotoListener());
        // The delete button is bound to the show-panel listener, not directly to deletion.
        this.deleteButton.setOnClickListener(listeners.getShowPanelListener());
    }

    /**
     * Null until onCreateView(...) has run.
     */
    public ImageView getPhotoView(){
        return this.photoPreview;
    }

    /**
     * Current zoom factor of the PhotoView; calling this before onCreateView throws
     * NullPointerException, since photoPreview is still null.
     */
    public float getScale(){
        return this.photoPreview.getScale();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.open_photo_view, container, false);

        this.photoPreview = (PhotoView) view.findViewById(R.id.photoPreview);
        this.openGalleryButton = (ImageButton) view.findViewById(R.id.buttonOpenGallery);
        this.shareButton = (ImageButton) view.findViewById(R.id.buttonShare);
        this.deleteButton = (ImageButton) view.findViewById(R.id.buttonDelete);

        this.bindButtons();

        return view;
    }
}
