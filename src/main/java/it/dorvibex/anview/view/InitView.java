/*
 * Fragment for the start-up screen: it inflates init_view and hands out its progress circle and
 * background image, so a caller can use the circle and set the background.
 */
package it.dorvibex.anview.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dorvibex.anview.R;

/**
 * View fields are assigned only in onCreateView(...), so getProgressCircle and setBackgroundBitmap see null
 * before that runs.
 */
public class InitView extends Fragment {

    ImageView backgroundImage;
    ImageView progressCircle;

    public ImageView getProgressCircle() {
        return progressCircle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned view itself.
        final View view = inflater.inflate(R.layout.init_view, container, false);

        this.backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        this.progressCircle = (ImageView) view.findViewById(R.id.progressCircle);

        return view;
    }

    public void setBackgroundBitmap(Bitmap bitmap){
        this.backgroundImage.setImageBitmap(bitmap);
    }
}
