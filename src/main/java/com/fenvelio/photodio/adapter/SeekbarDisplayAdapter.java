/*
 * Draws one horizontal bar per image, its width in pixels scaled from the image's duration so the
 * row of bars spans roughly the screen width, with one bar marked selected. Width per second comes
 * from the screen width divided by totalDuration; when totalDuration is zero, the bars share the
 * width equally instead. Tapping a bar reports its position and current on-screen x to the
 * listener, makes it the selected bar and rebinds all rows so only that bar keeps the selected
 * background.
 */
package com.fenvelio.photodio.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.fenvelio.photodio.R;
import com.fenvelio.photodio.model.ImageInformation;

import java.util.ArrayList;

public class SeekbarDisplayAdapter extends RecyclerView.Adapter<SeekbarDisplayAdapter.ViewHolder> {
    private static final String TAG = "SeekbarDisplayAdapter";
    Context mContext;
    onClickListener mOnClickListener;
    ArrayList<ImageInformation> mImageInformationArrayList;
    int mWidth;
    /**
     * totalDuration is the number of seconds that fill the screen width. mSelectedPos is the bar
     * drawn as selected.
     */
    int totalDuration,pixelsPerSecond,mSelectedPos;
    int totalWidth = 0;

    public interface onClickListener {
        void onClick(View view, int position, int currentx);
    }

    /**
     * selectedImage is the index drawn as selected before any tap; a totalDuration of 0 switches
     * to equal widths.
     */
    public SeekbarDisplayAdapter(Activity context, ArrayList<ImageInformation> imageInformationArrayList, int totalDuration, int selectedImage, onClickListener onClickListener) {
        this.mContext = context;
        this.mImageInformationArrayList = imageInformationArrayList;
        this.totalDuration = totalDuration;
        this.mOnClickListener = onClickListener;
        this.mSelectedPos = selectedImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_seekbar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // When totalDuration is 0, all bars get an equal share of the screen width minus 70 px.
        if (totalDuration != 0) {
            //screen width in pixels divided by totalDuration
            pixelsPerSecond = mContext.getResources().getDisplayMetrics().widthPixels / totalDuration;

            if (mImageInformationArrayList.size() == 0) {
                viewHolder.view.getLayoutParams().width = (mImageInformationArrayList.get(position).getDuration() * pixelsPerSecond) - 65 / mImageInformationArrayList.size();
            } else if (mImageInformationArrayList.size() >= 8) {
                // With eight or more bars a fixed 12 px is taken off each one; for example,
                // duration 2 at 120 px per second gives 228 px.
                viewHolder.view.getLayoutParams().width = (mImageInformationArrayList.get(position).getDuration() * pixelsPerSecond) - 12;
            } else {
                // Example: duration 3, pixelsPerSecond 120 and 4 images give 360 - 60/4 = 345 px.
                viewHolder.view.getLayoutParams().width = (mImageInformationArrayList.get(position).getDuration() * pixelsPerSecond) - 60 / mImageInformationArrayList.size();
            }

        } else {

            // Example: a 1080 px screen and 5 images give (1080 - 70) / 5 = 202 px per bar.
            viewHolder.view.getLayoutParams().width = (mContext.getResources().getDisplayMetrics().widthPixels - 70) / mImageInformationArrayList.size();
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout listener runs only after the next layout, too late for this tap, so
                // the bar's place on the screen is read below as well.
                final int[] x = new int[1];
                viewHolder.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        int[] location = new int[2];
                        viewHolder.view.getLocationOnScreen(location);
                        x[0] = location[0];

                        //turn off the observer to prevent repeated calls
                        viewHolder.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                    }
                });
                int[] location = new int[2];
                viewHolder.view.getLocationOnScreen(location);
                x[0] = location[0];
                Log.e(TAG, "onClick: seekx[0]:: "+x[0] );

                // The listener receives this tap's x before the selection changes; then
                // mSelectedPos moves and notifyDataSetChanged rebinds every row so the previous
                // bar loses its highlight.
                mOnClickListener.onClick(view, position ,x[0]);
                mSelectedPos = position;
                notifyDataSetChanged();
            }
        });

        Log.e(TAG, "onBindViewHolder: mSelectedPos::"+mSelectedPos );
        // The background is set in both cases on every bind because rows are recycled; a recycled
        // bar that was selected would otherwise keep its highlight.
        if (position == mSelectedPos) {
            viewHolder.view.setBackgroundResource(R.drawable.rounded_corner_selected);
        } else {
            viewHolder.view.setBackgroundResource(R.drawable.rounded_corner);
        }

        // The width was changed directly on the existing LayoutParams, so a new layout pass is
        // requested for it to take effect.
        viewHolder.view.requestLayout();


    }

    @Override
    public int getItemCount() {
        return mImageInformationArrayList.size();
    }

    /**
     * Holds the bar view that onBindViewHolder sizes and colours, and the row's container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            llMain = itemView.findViewById(R.id.llMain);
        }
    }
}
