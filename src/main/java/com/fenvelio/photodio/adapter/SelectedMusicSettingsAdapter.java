/*
 * Lists the selected songs, each with a title, album art or a default icon, and a range seek bar
 * for choosing the part of the song to keep. The seek bar is built in code and placed inside the
 * row's placeholder layout. Song length is used in milliseconds, while stored start and end values
 * are multiplied by 1000 before use. Moving a thumb rewrites the "mm:ss - mm:ss" label and then
 * reports the range and row position to the seek bar listener. A long press swaps the seek bar for
 * the copy/delete panel, and a later tap closes it again.
 */
package com.fenvelio.photodio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvelio.photodio.R;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.model.SelectedSongsDetails;
import com.fenvelio.photodio.view.CustomRangeSeekBar;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Locale;

public class SelectedMusicSettingsAdapter extends RecyclerView.Adapter<SelectedMusicSettingsAdapter.ViewHolder> {

    private static final String TAG = "SelectedMusicSettingsAd";
    ArrayList<SelectedSongsDetails> mSelectedSongsDetailsArrayList;
    Context mContext;
    onItemClickListener mOnItemClickListener;
    onItemTouchListener mOnItemTouchListener;

    onSeekBarChangeListener mOnSeekBarChangeListener;
    private int mMaxDuration = 30;

    private int mStartPosition = 0;
    private int mEndPosition = 0;

    public SelectedMusicSettingsAdapter(Activity context, ArrayList<SelectedSongsDetails> selectedSongsDetailsArrayList, onSeekBarChangeListener selectedSongsDetailsListener, onItemClickListener onItemClickListener, onItemTouchListener onItemTouchListener) {
        mContext = context;
        mSelectedSongsDetailsArrayList = selectedSongsDetailsArrayList;
        mOnSeekBarChangeListener = selectedSongsDetailsListener;
        mOnItemClickListener = onItemClickListener;
        mOnItemTouchListener = onItemTouchListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvSongTitle.setText(mSelectedSongsDetailsArrayList.get(position).getTitle());

        // Album art is read from Share.selectedSongsDetailsArrayList at the same index, so that
        // list must line up with this adapter's list and be at least as long. A null art value
        // falls back to the default music icon.
        String albumArt = Share.selectedSongsDetailsArrayList.get(position).getThumbImage();
        if (albumArt != null) {
            Glide.with(mContext).load(Share.selectedSongsDetailsArrayList.get(position).getThumbImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On both failure and success the spinner is hidden and the image is
                            // shown. Returning false lets Glide go on with its normal handling of
                            // the target.
                            holder.progressBar.setVisibility(View.GONE);
                            holder.ivVideoThumb.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.ivVideoThumb.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(holder.ivVideoThumb);
        } else {
            holder.ivVideoThumb.setVisibility(View.VISIBLE);
            holder.ivVideoThumb.setImageResource(R.drawable.ic_default_music);
        }

        // Starting at 0 means a song with no stored start is selected from its beginning.
        Integer minTempDefaultVal = 0;
        Integer maxTempDefaultVal;
        Log.e(TAG, "onBindViewHolder: duration " +mSelectedSongsDetailsArrayList.get(position).getDuraion());

        // The range is set before the selected values, so a recycled holder measures them against
        // this song's length rather than the previous song's.
        holder.seekBar.setRangeValues(minTempDefaultVal, Integer.valueOf(mSelectedSongsDetailsArrayList.get(position).getDuraion()));

        if (mSelectedSongsDetailsArrayList.get(position).getStartDuration() != null) {
            // The stored start is in seconds and the range is in milliseconds, so a start of "12"
            // becomes 12000.
            minTempDefaultVal = Integer.valueOf(mSelectedSongsDetailsArrayList.get(position).getStartDuration())*1000;
        }
        holder.seekBar.setSelectedMinValue(minTempDefaultVal);

        // A stored end is likewise scaled from seconds, and with no end the selection runs to the
        // full song length. For example, with a length of "185000", start "10" and end "40", the
        // bar spans 0 to 185000 with 10000 to 40000 selected.
        if (mSelectedSongsDetailsArrayList.get(position).getEndDuration() != null) {
            maxTempDefaultVal = Integer.valueOf(mSelectedSongsDetailsArrayList.get(position).getEndDuration());
            maxTempDefaultVal = maxTempDefaultVal * 1000;
        } else {
            maxTempDefaultVal = Integer.valueOf(mSelectedSongsDetailsArrayList.get(position).getDuraion());
        }
        holder.seekBar.setSelectedMaxValue(maxTempDefaultVal);

        // This makes the change listener fire while a thumb is being dragged, not only when it is
        // released.
        holder.seekBar.setNotifyWhileDragging(true);

        // The same start and end values are worked out again as plain ints for the label.
        int songDurationMinVal = 0;
        if (mSelectedSongsDetailsArrayList.get(position).getStartDuration() != null) {
            songDurationMinVal = Integer.parseInt(mSelectedSongsDetailsArrayList.get(position).getStartDuration())*1000;
        }
        int songDurationMaxVal = Integer.parseInt(mSelectedSongsDetailsArrayList.get(position).getDuraion());

        if (mSelectedSongsDetailsArrayList.get(position).getEndDuration() != null) {
            songDurationMaxVal = Integer.parseInt(mSelectedSongsDetailsArrayList.get(position).getEndDuration())*1000;
        }

        // Values below 10 get a leading zero, which parseInt then drops again, so the number used
        // below is unchanged.
        String curdurtext = "" + songDurationMinVal;
        if (songDurationMinVal < 10)
            curdurtext = "0" + songDurationMinVal;



        // Milliseconds are split into whole minutes and leftover seconds. For example, 75000 gives
        // 1 and 15, shown as "01:15".
        int tempMinSec = Integer.parseInt(curdurtext) / 1000 / 60;
        int tempMinSecOnly0 = (Integer.parseInt(curdurtext) / 1000 % 60);

        String totaldurtext = "" + songDurationMaxVal;
        if (songDurationMaxVal < 10)
            totaldurtext = "0" + songDurationMaxVal;

        int tempTotalMinSec = Integer.parseInt(totaldurtext) / 1000 / 60;
        int tempTotalMinSecOnly0 = Integer.parseInt(totaldurtext) / 1000 % 60;

        // Locale.US keeps the digits ASCII whatever the device locale. %02d sets a minimum width,
        // so 100 or more minutes prints in full.
        holder.tvVideoTrimSeconds.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d", tempMinSec, tempMinSecOnly0, tempTotalMinSec, tempTotalMinSecOnly0));

        // Each bind opens the row in seek bar mode.
        holder.seekbar_placeholder.setVisibility(View.VISIBLE);
        holder.llEdit.setVisibility(View.GONE);

        // A long press shows the edit panel and arms the flag. Returning true keeps the tap
        // listener from firing for the same press.
        holder.llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e(TAG, "onLongClick:music ");
                holder.seekbar_placeholder.setVisibility(View.GONE);
                holder.llEdit.setVisibility(View.VISIBLE);
                holder.clickEnable = true;
                return true;
            }
        });

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick:music");

                // Unlike the image rows, a tap does nothing unless it is closing an armed edit
                // panel.
                if (holder.llEdit.getVisibility() == View.VISIBLE && holder.clickEnable) {
                    holder.clickEnable = false;
                    holder.seekbar_placeholder.setVisibility(View.VISIBLE);
                    holder.llEdit.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSelectedSongsDetailsArrayList.size();
    }

    public interface onItemClickListener {
        void onClick(View view, int position);
    }

    public interface onItemTouchListener {
        void onTouch(View view, int position);
    }

    public interface onSeekBarChangeListener {
        void onSeekbarChanged(RangeSeekBar<?> element, Integer minValue, Integer maxValue, int position, String trimRangeText);
    }

    public interface onSeekBarChangeListenerForDisplay {
        void onSeekbarChangedForDisplay(RangeSeekBar<?> element, Integer minValue, Integer maxValue, int position, String trimRangeText);
    }

    /**
     * Each holder builds its own RangeSeekBar and adds it to the placeholder, so the bar lives as
     * long as the holder. Its listeners are set once here and read getAdapterPosition when an
     * event happens, so a recycled holder reports the row it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout seekbar_placeholder;
        RangeSeekBar<Integer> seekBar;
        TextView tvSongTitle, tvVideoTrimSeconds;
        ImageView ivVideoThumb, ivCopy,ivDelete;
        ProgressBar progressBar;
        RelativeLayout llMain;
        LinearLayout llEdit;
        CustomRangeSeekBar timeLineBar;
        // One flag per row: a long press arms it, and the next tap on the open edit panel clears it.
        private boolean clickEnable = false;

        public ViewHolder(View itemView) {
            super(itemView);
            seekbar_placeholder =  itemView.findViewById(R.id.seekbar_placeholder);
            seekBar = new RangeSeekBar<>(mContext);

            tvSongTitle = itemView.findViewById(R.id.tvSongTitle);
            tvVideoTrimSeconds = itemView.findViewById(R.id.tvVideoTrimSeconds);
            ivVideoThumb = itemView.findViewById(R.id.ivVideoThumb);
            progressBar = itemView.findViewById(R.id.progress);
            llMain = itemView.findViewById(R.id.llMain);
            llEdit = itemView.findViewById(R.id.llEdit);
            ivCopy = itemView.findViewById(R.id.ivCopy);
            ivDelete = itemView.findViewById(R.id.ivDelete);

            // Tints the loading spinner with a fixed color using MULTIPLY.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#00A59B"), android.graphics.PorterDuff.Mode.MULTIPLY);
            seekbar_placeholder.addView(seekBar);
            seekbar_placeholder.setVisibility(View.VISIBLE);

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    Log.e(TAG, "onRangeSeekBarValuesChanged: ");
                    setRangeInTextView(minValue, maxValue);
                    // The label is refreshed before the callback so the trimRangeText passed
                    // along matches the new range.
                    mOnSeekBarChangeListener.onSeekbarChanged(bar, minValue, maxValue, getAdapterPosition(), tvVideoTrimSeconds.getText().toString());

                }
            });

            // This display callback only refreshes the label and reports nothing to the adapter's
            // listener.
            seekBar.setOnRangeSeekBarChangeListenerForDisplay(new RangeSeekBar.OnRangeSeekBarChangeListenerForDisplay<Integer>() {
                @Override
                public void onRangeSeekBarValuesChangedForDisplay(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    setRangeInTextView(minValue, maxValue);
                }
            });

            // Copy and delete share the item click listener, which tells them apart by the view
            // passed in.
            ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: ivCopy");
                    mOnItemClickListener.onClick(v,getAdapterPosition());
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: ivDelete");
                    mOnItemClickListener.onClick(v,getAdapterPosition());
                }
            });

        }

        /**
         * Turns a millisecond range into "mm:ss - mm:ss" the same way the bind does. For example,
         * 5000 and 125000 give "00:05 - 02:05".
         */
        private void setRangeInTextView(Integer minValue, Integer maxValue) {
            String curdurtext = "" + minValue;
            if (minValue < 10)
                curdurtext = "0" + minValue;

            int tempMinSec = Integer.parseInt(curdurtext) / 1000 / 60;
            int tempMinSecOnly = Integer.parseInt(curdurtext) / 1000 % 60;

            String totaldurtext = "" + maxValue;
            if (maxValue < 10)
                totaldurtext = "0" + maxValue;

            int tempTotalMinSec = Integer.parseInt(totaldurtext) / 1000 / 60;
            int tempTotalMinSecOnly = Integer.parseInt(totaldurtext) / 1000 % 60;

            tvVideoTrimSeconds.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d", tempMinSec, tempMinSecOnly, tempTotalMinSec, tempTotalMinSecOnly));
        }
    }
}
