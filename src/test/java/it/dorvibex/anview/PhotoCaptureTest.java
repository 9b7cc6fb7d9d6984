/*
 * Takes photos on the camera screen and checks the JPEGs it writes into the AnView folder under
 * DCIM for size, filter, rotation and mirroring. Each photo is read back with BitmapFactory and
 * then deleted, so every shot finds the folder empty and leaves exactly one file to check.
 */
package it.dorvibex.anview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import it.dorvibex.anview.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Reads the saved JPEGs back, so bitmaps are real here. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureTest extends AppTestBase {

    /** Takes a photo of a fresh frame and reads it back, leaving the folder as it was. */
    private static Bitmap takePhoto(MainActivity activity) {
        frame(activity);
        activity.getMainView().getPhotoButton().performClick();
        idle();
        File[] photos = folder().listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        // Deleting keeps the folder at one file for the next shot's count.
        assertTrue(photos[0].delete());
        return photo;
    }

    @Test
    public void photoButtonSavesTheFilteredFrameAndTheGalleryButtonShowsIt() {
        MainActivity activity = cameraScreen();
        // Orientation 270 gives a 640 by 480 photo, and the gray filter mode 2 is set before the
        // frame is fed.
        activity.onOrientationChanged(270);
        activity.setFilterMode(2);
        frame(activity);
        activity.getMainView().getPhotoButton().performClick();
        idle();

        File[] photos = folder().listFiles();
        assertEquals(1, photos.length);
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
        // At x = 600 the ramp's luma is 255 * 600 / 640 = 239, so the pixel must be bright, with
        // red and blue within 2 of each other.
        int pixel = photo.getPixel(600, 240);
        assertTrue(Color.green(pixel) > 200);
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
        // The gallery button is expected to show the new photo at its 640 px width, and the photo
        // button is enabled again.
        assertEquals(640, activity.getMainView().getGalleryButton().getDrawable().getIntrinsicWidth());
        assertTrue(activity.getMainView().getPhotoButton().isEnabled());
    }

    @Test
    public void photosTurnWithTheOrientationAndTheFrontCameraIsMirrored() {
        MainActivity activity = cameraScreen();
        // For each orientation, the side the frame's bright right edge lands on: back, then front.
        int[] orientations = {270, 90, 0, 180};
        String[][] brightSide = {{"right", "left", "bottom", "top"}, {"left", "right", "top", "bottom"}};
        for (int camera = 0; camera < 2; camera++) {
            for (int i = 0; i < orientations.length; i++) {
                activity.onOrientationChanged(orientations[i]);
                Bitmap photo = takePhoto(activity);
                String where = "camera " + camera + ", orientation " + orientations[i];
                // Orientations 0 and 180 turn the photo to 480 wide; 90 and 270 keep it at 640.
                assertEquals(where, orientations[i] % 180 == 0 ? 480 : 640, photo.getWidth());
                String side = brightSide[camera][i];
                String opposite = side.equals("right") ? "left" : side.equals("left") ? "right"
                        : side.equals("top") ? "bottom" : "top";
                // The named side must beat its opposite by more than 100 in green, so a mirror or
                // a wrong turn fails the check.
                assertTrue(where, brightness(photo, side) > brightness(photo, opposite) + 100);
            }
            // The switch after the back camera's four shots moves to the front camera; the switch
            // after the front camera's shots is not checked.
            activity.getMainView().getCameraRotationButton().performClick();
            idle();
        }
    }

    private static int brightness(Bitmap photo, String side) {
        int w = photo.getWidth(), h = photo.getHeight();
        switch (side) {
            // Green is sampled 20 px in from the middle of each side.
            case "left": return Color.green(photo.getPixel(20, h / 2));
            case "right": return Color.green(photo.getPixel(w - 20, h / 2));
            case "top": return Color.green(photo.getPixel(w / 2, 20));
            default: return Color.green(photo.getPixel(w / 2, h - 20));
        }
    }
}
