/*
 * Click handlers for the photo viewer screen, each casting the current activity to
 * OpenPhotoActivity. Viewing and sharing first have the media scanner index the current file, then
 * start an ACTION_VIEW or ACTION_SEND intent with the content Uri the scan returns. Deletion takes
 * two steps: ShowPanelListener reveals the delete panel, and DeletePhotoListener removes the file,
 * moves to a neighbouring photo and hides the panel. Every handler except the delete one shows the
 * empty-folder toast when the file count is zero.
 */
package it.dorvibex.anview.camera;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.R;
import it.dorvibex.anview.activity.OpenPhotoActivity;

import java.io.File;

/**
 * Classe utility per azioni specifiche sulle foto
 */
public class PhotoActionListeners {

    private View.OnClickListener   sharePhotoListener = new SharePhotoListener();
    private View.OnClickListener   viewPhotoListener = new ViewPhotoListener();
    private View.OnClickListener   deletePhotoListener = new DeletePhotoListener();
    private View.OnClickListener   showPanelListener = new ShowPanelListener();

    public View.OnClickListener getSharePhotoListener() {
        return sharePhotoListener;
    }

    public View.OnClickListener getViewPhotoListener() {
        return viewPhotoListener;
    }

    public View.OnClickListener getDeletePhotoListener() {
        return deletePhotoListener;
    }

    public View.OnClickListener getShowPanelListener() {
        return showPanelListener;
    }

    /**
     * visualizzare la foto con un'altra app
     */
    private class ViewPhotoListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            final OpenPhotoActivity activity = (OpenPhotoActivity)Application.getInstance().getCurrentActivity();
            // With no files the current file is never read; the toast takes the place of the
            // action.
            if (activity.getFileCount() != 0){

                MediaScannerConnection.scanFile(activity,
                        new String[] { activity.getCurrentFile().toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            // The intent is started from the scan callback, so it carries the Uri
                            // the media store assigned to the file rather than a file path.
                            public void onScanCompleted(String path, Uri uri) {

                                // setDataAndType replaces the collection Uri passed to the
                                // constructor, so the viewer gets the single scanned image.
                                Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setDataAndType(uri, "image/jpeg");
                                activity.startActivity(intent);

                            }
                        });
            }else{
                Toast.makeText(activity, activity.getString(R.string.cartella_vuota), Toast.LENGTH_SHORT).show();
            }//end if
        }//end onClick
    }//end ViewPhotoListener

    /**
     * condividere la foto con un'altra app
     */
    private class SharePhotoListener implements  View.OnClickListener{
        @Override
        public void onClick(View view) {

            final OpenPhotoActivity activity = (OpenPhotoActivity)Application.getInstance().getCurrentActivity();
            Log.d("NOFCKTAG", "PHOTOSCALE::" + activity.getOpenPhotoView().getScale());
            if (activity.getFileCount() != 0){
                MediaScannerConnection.scanFile(activity,
                        new String[] { activity.getCurrentFile().toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {

                                // setType clears any data set earlier, so the collection Uri given
                                // to the constructor is dropped and the image travels only in
                                // EXTRA_STREAM.
                                Intent intent = new Intent(Intent.ACTION_SEND, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("image/jpeg");
                                activity.startActivity(intent);

                            }
                        });
            }else{
                Toast.makeText(activity, activity.getString(R.string.cartella_vuota), Toast.LENGTH_SHORT).show();
            }
        }//end onClick
    }//end SharePhotoListener

    /**
     * mostra il pannello di cancellazione
     */
    private class ShowPanelListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            final OpenPhotoActivity activity = (OpenPhotoActivity)Application.getInstance().getCurrentActivity();
            if (activity.getFileCount() != 0){
                // Showing the panel deletes nothing; DeletePhotoListener does that and hides the
                // panel again.
                activity.getDeleteView().setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(activity, activity.getString(R.string.cartella_vuota), Toast.LENGTH_SHORT).show();
            }
        }//end onClick
    }//end ShowPanelListener

    /**
     * cancella la foto corrente
     */
    private class DeletePhotoListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            final OpenPhotoActivity activity = (OpenPhotoActivity)Application.getInstance().getCurrentActivity();
            Log.d("NOFCKTAG", "PHOTOSCALE::" + activity.getOpenPhotoView().getScale());
            File toDelete = activity.getCurrentFile();
            int position = activity.getSavedPosition();
            // A missing file, a failed delete and a successful one each end with a different
            // toast.
            if (toDelete.exists()){
                if (toDelete.delete()){
                    Toast.makeText(activity, activity.getString(R.string.file_cancellato), Toast.LENGTH_SHORT).show();
                    // Positions count from 1. Deleting at position 3 loads and saves position 2;
                    // deleting at position 1 reloads position 1 without saving; a position below 1
                    // only shows the empty-folder toast.
                    if (position > 1){
                        Drawable image = activity.loadImage(position - 1);
                        activity.getOpenPhotoView().getPhotoView().setImageDrawable(image);
                        activity.savePosition(position - 1);
                    }else if(position == 1){
                        Drawable image = activity.loadImage(position);
                        activity.getOpenPhotoView().getPhotoView().setImageDrawable(image);
                    }
                    else{
                        Toast.makeText(activity, activity.getString(R.string.cartella_vuota), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(activity, activity.getString(R.string.file_non_cancellato), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(activity, activity.getString(R.string.il_file_non_esiste), Toast.LENGTH_SHORT).show();
            }
            // The panel is hidden on every path, whatever the outcome.
            activity.getDeleteView().setVisibility(View.GONE);
        }//end onClick
    }//end DeletePhotoListener
}//end PhotoActionListeners
