/*
 * Runs the photo viewer on small JPEGs written into the AnView folder under DCIM. It checks which
 * file the viewer shows, the position it saves, the intents it starts, the delete dialog, the
 * toasts and the long-press hint. photos() gives the newest file the lowest number in its name.
 * viewer() marks the hint as seen before launch, and fling() sends a three-point drag through the
 * activity.
 */
package it.dorvibex.anview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.activity.OpenPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class PhotoViewerTest extends AppTestBase {

    /** Does the media scanner's part: calls back at once with a content Uri for the path. */
    @Implements(MediaScannerConnection.class)
    public static class CallingBackScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // The Uri ends in the path's hashCode, so the test can build the same Uri from the
            // file.
            callback.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media/" + paths[0].hashCode()));
        }
    }

    /** Saves count small JPEGs, each a minute newer than the last, and answers them oldest first. */
    private static File[] photos(int count) throws IOException {
        folder().mkdirs();
        File[] photos = new File[count];
        for (int i = 0; i < count; i++) {
            // With count 3 the files are IMG 3, IMG 2 and IMG 1, in that order, while their times
            // rise by a minute each, so listing[count - 1] is both the newest file and the
            // lowest-numbered one.
            photos[i] = new File(folder(), "IMG " + (count - i) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // setLastModified must succeed, or the newest-to-oldest order the tests rely on would
            // not hold.
            assertTrue(photos[i].setLastModified(1_700_000_000_000L + 60_000L * i));
        }
        return photos;
    }

    private static OpenPhotoActivity viewer() {
        // HINTLONGPRESS set to true is what keeps the hint view away, as the last test shows.
        prefs().edit().putBoolean("HINTLONGPRESS", true).commit();
        return launch(OpenPhotoActivity.class).get();
    }

    private static void fling(OpenPhotoActivity viewer, float fromX, float toX) {
        // A down, one move halfway and an up, all at y = 200 and 10 ms apart.
        swipe(viewer, new float[]{fromX, 200}, new float[]{(fromX + toX) / 2, 200}, new float[]{toX, 200});
    }

    @Test
    public void viewerShowsTheLastPhotoAndAFlingLeftShowsTheNext() throws IOException {
        File[] listing = photos(3);
        OpenPhotoActivity viewer = viewer();
        // The viewer opens at the newest file, listing[2], with its bitmap loaded. A fling from
        // right to left moves to listing[1], saved as position 2, so the newest file counts as 1.
        assertEquals(listing[2], viewer.getCurrentFile());
        assertNotNull(viewer.getOpenPhotoView().getPhotoView().getDrawable());

        fling(viewer, 300, 20);
        assertEquals(listing[1], viewer.getCurrentFile());
        assertEquals(2, viewer.getSavedPosition());

        // Back from the viewer starts the camera screen.
        viewer.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(viewer).getComponent().getClassName());
    }

    @Test
    public void flingsStopAtBothEndsAndWhileZoomed() throws IOException {
        File[] listing = photos(2);
        OpenPhotoActivity viewer = viewer();
        // At the newest photo a left-to-right fling has nowhere to go, and the position stays 1.
        // Two flings the other way stop at the oldest photo, position 2.
        fling(viewer, 20, 300);
        assertEquals(listing[1], viewer.getCurrentFile());
        assertEquals(1, viewer.getSavedPosition());

        fling(viewer, 300, 20);
        fling(viewer, 300, 20);
        assertEquals(listing[0], viewer.getCurrentFile());
        assertEquals(2, viewer.getSavedPosition());

        // Once a pinch has zoomed past scale 1, a fling no longer changes the photo.
        pinch(viewer, 100, 200, 250);
        assertTrue(viewer.getOpenPhotoView().getScale() > 1);
        fling(viewer, 20, 300);
        assertEquals(listing[0], viewer.getCurrentFile());
    }

    @Test
    @Config(shadows = CallingBackScanner.class)
    public void shareSendsTheScannedPhotosContentUri() throws IOException {
        // The scanner shadow answers with a content Uri, which the share intent must carry as its
        // stream.
        File[] listing = photos(1);
        OpenPhotoActivity viewer = viewer();
        viewer.findViewById(R.id.buttonShare).performClick();
        Intent share = nextStarted(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse("content://media/external/images/media/" + listing[0].getPath().hashCode()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Opening the photo in the gallery also uses a content Uri rather than a file path.
        viewer.findViewById(R.id.buttonOpenGallery).performClick();
        Intent open = nextStarted(viewer);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void deleteWithYesRemovesThePhotoAndShowsThePreviousOne() throws IOException {
        File[] listing = photos(2);
        OpenPhotoActivity viewer = viewer();
        viewer.findViewById(R.id.buttonDelete).performClick();
        assertEquals(View.VISIBLE, viewer.getDeleteView().getVisibility());

        // Yes deletes the newest file, toasts file_cancellato, shows listing[0] and hides the
        // dialog; No, later, keeps the file and hides the dialog too.
        viewer.getDeleteView().findViewById(R.id.buttonYesDelete).performClick();
        assertFalse(listing[1].exists());
        assertEquals(viewer.getString(R.string.file_cancellato), ShadowToast.getTextOfLatestToast());
        assertEquals(listing[0], viewer.getCurrentFile());
        assertEquals(View.GONE, viewer.getDeleteView().getVisibility());

        viewer.findViewById(R.id.buttonDelete).performClick();
        viewer.getDeleteView().findViewById(R.id.buttonNoDelete).performClick();
        assertTrue(listing[0].exists());
        assertEquals(View.GONE, viewer.getDeleteView().getVisibility());
    }

    @Test
    public void deletingAPhotoThatIsGoneSaysSo() throws IOException {
        File[] listing = photos(1);
        OpenPhotoActivity viewer = viewer();
        // The file is removed behind the viewer's back, so the delete finds nothing and toasts
        // il_file_non_esiste.
        assertTrue(listing[0].delete());
        viewer.findViewById(R.id.buttonDelete).performClick();
        viewer.getDeleteView().findViewById(R.id.buttonYesDelete).performClick();
        assertEquals(viewer.getString(R.string.il_file_non_esiste), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFolderToastsOnOpenShareAndDelete() {
        OpenPhotoActivity viewer = viewer();
        // The folder made in setUpDevice is empty, so the viewer toasts at once. Each button then
        // toasts the same resource text and starts no activity, and the delete dialog never shows.
        assertEquals("Cartella vuota", ShadowToast.getTextOfLatestToast());
        for (int button : new int[]{R.id.buttonShare, R.id.buttonOpenGallery, R.id.buttonDelete}) {
            // Clearing the toasts first makes each check see only its own button's toast.
            ShadowToast.reset();
            viewer.findViewById(button).performClick();
            assertEquals(viewer.getString(R.string.cartella_vuota), ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(viewer));
        }
        assertEquals(View.GONE, viewer.getDeleteView().getVisibility());
    }

    @Test
    public void theHintsCheckboxKeepsItAwayNextTime() {
        // Without HINTLONGPRESS set, the hint is attached on launch. Ticking the box and pressing
        // OK detaches it and saves the preference, so the next launch has no hint view.
        OpenPhotoActivity first = launch(OpenPhotoActivity.class).get();
        View hint = first.getHintView();
        assertNotNull(hint.getParent());
        ((CheckBox) hint.findViewById(R.id.checkBoxHintLongPress)).setChecked(true);
        hint.findViewById(R.id.buttonOk).performClick();
        assertNull(hint.getParent());
        assertTrue(prefs().getBoolean("HINTLONGPRESS", false));

        assertNull(launch(OpenPhotoActivity.class).get().getHintView());
    }
}
