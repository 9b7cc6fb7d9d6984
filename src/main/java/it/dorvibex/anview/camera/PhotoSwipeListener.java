/*
 * Turns horizontal flings into moves between the photos of OpenPhotoActivity, but only while the
 * photo is shown at scale 1. A leftward fling advances the saved position and a rightward one goes
 * back, staying within 1 to the file count, and the new image is loaded into the photo view. The
 * other gesture callbacks do nothing and return false.
 */
package it.dorvibex.anview.camera;

import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.activity.OpenPhotoActivity;

/**
 * gestisce lo scorrimento tra le foto con il gesto di fling
 * @see android.view.GestureDetector.OnGestureListener
 */
public class PhotoSwipeListener implements GestureDetector.OnGestureListener {

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }//end onDown

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {

        OpenPhotoActivity context = (OpenPhotoActivity)Application.getInstance().getCurrentActivity();
        float scale = context.getOpenPhotoView().getScale();
        boolean result = false;

        // Scale must equal exactly 1, so while zoomed every fling returns false and is left to
        // other handlers.
        if (scale == 1) {

            // A fling whose start and end X are equal is neither left nor right and returns false.
            boolean swipeL = motionEvent2.getX() < motionEvent.getX();
            boolean swipeR = motionEvent2.getX() > motionEvent.getX();

            int currentPosition = context.getSavedPosition();
            int fileCount = context.getFileCount();

            //scorro a sinistra
            if (swipeL && fileCount > 1){
                //se nn sono all'ultimo file carico il sucessivo
                if(currentPosition != fileCount){
                    int nextFile = currentPosition + 1;
                    context.savePosition(nextFile);
                    Drawable image = context.loadImage(nextFile);
                    context.getOpenPhotoView().getPhotoView().setImageDrawable(image);
                }
                result = true;
            }else{
                //scorro a destra
                if (swipeR && fileCount > 1){
                    //se nn sono al primo file carico il precedente
                    int previousFile = currentPosition - 1;
                    // From position 1 the previous index is 0, so nothing loads, yet the fling is
                    // reported as handled.
                    if (previousFile >= 1){
                        context.savePosition(previousFile);
                        Drawable image = context.loadImage(previousFile);
                        context.getOpenPhotoView().getPhotoView().setImageDrawable(image);
                    }
                    result = true;
                }
            }

        }

        return result;

    }//end onFling

    @Override
    public void onLongPress(MotionEvent motionEvent) {}

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }//end onShowPress

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }//end onSingleTapUp
}//end PhotoSwipeListener
