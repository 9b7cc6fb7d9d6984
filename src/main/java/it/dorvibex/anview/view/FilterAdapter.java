/*
 * RecyclerView adapter with one button per filter preview bitmap, labelled from MainActivity's
 * filter names at the same index. Binding reads bitmaps through MainView.getBitmaps(), which
 * setupFiltersList makes the same list this adapter counts. A click selects the filter on
 * MainActivity, shows or hides the slider, recycles every preview and then rebuilds an empty,
 * hidden list with a new adapter, so each adapter is replaced after its first click.
 */
package it.dorvibex.anview.view;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import it.dorvibex.anview.Application;
import it.dorvibex.anview.R;
import it.dorvibex.anview.activity.MainActivity;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private List<Bitmap> bitmaps;

    public class FilterViewHolder extends RecyclerView.ViewHolder{

        public ImageButton filterButton;
        public TextView filterLabel;

        public FilterViewHolder(View view){
            super(view);
            this.filterButton = (ImageButton) view.findViewById(R.id.imageFilters);
            this.filterLabel = (TextView) view.findViewById(R.id.textFilter);
        }
    }

    /**
     * A 1 ms duration makes the rotation effectively immediate; the animator returned by animate()
     * starts on its own.
     */
    private void animateButtonRotation(ImageButton button, int angle){
        button.animate()
                .rotation(angle)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(1);
    }

    private void animateTextRotation(TextView text, int angle){
        text.animate()
                .rotation(angle)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(1);
    }

    /**
     * Only filter index 3 brings up the slider; any other index hides the seek bar if it is
     * showing.
     */
    private void handleFilterSelection(MainActivity activity, MainView view, int position){
        if(position == 3) {
            activity.setSliderVisibility(View.VISIBLE);
        }else{
            if(view.getSeekBar().getVisibility() == View.VISIBLE) {
                view.getSeekBar().setVisibility(View.GONE);
            }
        }
    }

    public FilterAdapter(List<Bitmap> bitmaps){
        this.bitmaps = bitmaps;
    }

    @Override
    public int getItemCount() {
        return this.bitmaps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createFilterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindFilterHolder((FilterViewHolder) holder, position);
    }

    public void bindFilterHolder(FilterViewHolder holder, final int position){
        Application app = Application.getInstance();
        // The current activity must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        final MainActivity activity = (MainActivity) app.getCurrentActivity();
        final MainView mainView = activity.getMainView();

        ImageButton filterButton = holder.filterButton;

        final TextView filterLabel = holder.filterLabel;

        // A null or recycled bitmap is skipped, and because holders are reused the button may keep
        // the image and label from an earlier binding.
        if(mainView.getBitmaps().get(position) != null && !mainView.getBitmaps().get(position).isRecycled()) {
            filterButton.setImageBitmap(mainView.getBitmaps().get(position));
            filterLabel.setText(activity.getFilterNames().get(position));
        }

        // Only orientations 0, 90 and 270 set a rotation; any other value leaves the views as they
        // were. At 0 the button turns 180 degrees and the label 90.
        if(activity.getOrientation() == 0){
            this.animateButtonRotation(filterButton, 180);
            this.animateTextRotation(filterLabel, 90);
        }

        if(activity.getOrientation() == 270){
            this.animateButtonRotation(filterButton, 0);
            this.animateTextRotation(filterLabel, 0);
        }

        if(activity.getOrientation() == 90){
            this.animateButtonRotation(filterButton, 0);
            this.animateTextRotation(filterLabel, 0);
        }

        // Captured at bind time; the click handler uses this value rather than the position
        // argument.
        final int filterPosition = holder.getAdapterPosition();

        holder.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setFilterMode(filterPosition);
                FilterAdapter.this.handleFilterSelection(activity, mainView, filterPosition);
                // Recycling comes after the filter is set, and the rebuild right after it drops
                // the recycled bitmaps from the adapter.
                mainView.recycleBitmaps();
                mainView.setupFiltersList(Application.getInstance().getApplicationContext());
                activity.initCustomGestures();
                mainView.setControlsEnabled(true);
            }
        });
    }

    public FilterViewHolder createFilterHolder(ViewGroup viewGroup, int viewType){
        View v =  LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.list_button_filters, viewGroup, false);

        return new FilterViewHolder(v);
    }
}
