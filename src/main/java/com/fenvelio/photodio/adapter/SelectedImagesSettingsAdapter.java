/*
 * Shows the chosen images as a drag-reorderable list where each row has a thumbnail, a duration
 * label and a seek bar that starts at that duration. The list is handed to DragAdapter and also
 * kept here, and rows are read from it by index. Seek bar moves and releases go to the seek bar
 * listener. Copy and delete taps go to the item click listener. A long press on a row swaps the
 * seek bar for the copy/delete panel, and a plain tap either closes that panel or asks the main
 * activity to run its video command for the row.
 */
package com.fenvelio.photodio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvelio.photodio.R;
import com.fenvelio.photodio.common.Share;
import com.fenvelio.photodio.dragrecyclerview.DragAdapter;
import com.fenvelio.photodio.dragrecyclerview.DragHolder;
import com.fenvelio.photodio.model.ImageInformation;

import java.io.File;
import java.util.ArrayList;

public class SelectedImagesSettingsAdapter extends DragAdapter {

    private static final String TAG = "ChangeDurationImagesAda";
    /**
     * Row index N shows element N of this list, which is the same list reference given to
     * DragAdapter.
     */
    ArrayList<ImageInformation> mImageInformationArrayList;
    onSeekBarChangeListener mOnSeekBarChangeListener;
    onItemClickListener mOnItemClickListener;
    /**
     * Last progress reported by whichever seek bar moved most recently; only logged, as
     * onStopTrackingTouch passes on the progress of the bar that was let go.
     */
    int seekPosition;

    public SelectedImagesSettingsAdapter(Context context, ArrayList<ImageInformation> imageInformationArrayList, onSeekBarChangeListener imageInformationListener, onItemClickListener onItemClickListener) {
        super(context, imageInformationArrayList);

        this.mImageInformationArrayList = imageInformationArrayList;
        this.mOnSeekBarChangeListener = imageInformationListener;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.row_images, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // DragAdapter's own binding for the row runs first, before this row's views are filled.
        super.onBindViewHolder(holder1, position);

        final Holder holder = (Holder) holder1;

        File imageFile = new File(mImageInformationArrayList.get(position).getPath());
        if (imageFile.exists()) {
            Drawable.createFromPath(mImageInformationArrayList.get(position).getPath());
        }
        // Glide loads the file path as a bitmap into the thumbnail asynchronously, so the image
        // may appear after the bind returns.
        Glide.with(getContext()).asBitmap()
                .load(mImageInformationArrayList.get(position).getPath()).into(holder.ivVideoThumb);

        Log.e(TAG, "onBindViewHolder:getDuration " + mImageInformationArrayList.get(position).getDuration());
        if (position != mImageInformationArrayList.size() - 1) {
            holder.tvDuration.setText("" + mImageInformationArrayList.get(position).getDuration());
        } else {
            holder.tvDuration.setText("" + mImageInformationArrayList.get(position).getDuration());
        }

        // The progress is parsed back from the label text, so the duration must print as a plain
        // whole number: a duration of 5 gives the text "5" and progress 5, while text such as
        // "2.5" would make parseInt throw.
        holder.sbDuration.setProgress(Integer.parseInt(holder.tvDuration.getText().toString()));

        // A fresh listener is attached on every bind, so a recycled holder's callbacks capture the
        // holder it now belongs to.
        holder.sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                seekPosition = progress;

                // Changes made by code and by the user are both forwarded, and the progress value
                // is passed in the parameter named position.
                mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "onStopTrackingTouch: seekPosition::" + seekPosition);
                // The row's index and this bar's progress are read now, so neither a drag without
                // rebinding nor another bar's last move changes a different image.
                mOnSeekBarChangeListener.onStopTrackingTouch(seekBar, holder.getAdapterPosition(), seekBar.getProgress());

            }
        });

        Log.e(TAG, "onBindViewHolder:mImageInformationArrayList.get(position).getDuration() " + mImageInformationArrayList.get(position).getDuration());
        // Each bind opens the row in seek bar mode, so a recycled holder that was left showing the
        // edit panel starts closed.
        holder.llSeekBar.setVisibility(View.VISIBLE);
        holder.llEdit.setVisibility(View.GONE);

        // Returning true consumes the long press, so the click listener below does not also fire
        // for the same press.
        holder.llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.e(TAG, "onLongClick: ");
                holder.llSeekBar.setVisibility(View.GONE);
                holder.llEdit.setVisibility(View.VISIBLE);
                holder.clickEnable = true;
                return true;
            }
        });
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: llMain");
                // A tap closes the edit panel only after a long press has armed the flag. In any
                // other case the tap runs the video command with the row's current adapter
                // position.
                if (holder.llEdit.getVisibility() == View.VISIBLE && holder.clickEnable) {
                    holder.clickEnable = false;
                    holder.llSeekBar.setVisibility(View.VISIBLE);
                    holder.llEdit.setVisibility(View.GONE);
                } else {
                    Share.mainActivity.executeVideoCommand(holder.getAdapterPosition());

                }
            }
        });
    }

    public interface onItemClickListener {
        void onClick(View view, int position);
    }

    public interface onItemLongClickListener {
        void onLongClick(View view, int position);
    }

    public interface onSeekBarChangeListener {
        void onProgressChanged(View view, int position, boolean fromUser);

        void onStartTrackingTouch(View view);

        void onStopTrackingTouch(View view, int position, int seekPosition);

    }

    /**
     * Looks up the row's views once. The copy and delete buttons call the same onClick with the
     * tapped view, so the listener tells them apart by the view, and it reads the position at tap
     * time.
     */
    private final class Holder extends DragHolder {

        ImageView ivVideoThumb,ivCopy, ivDelete;
        TextView tvDuration;
        SeekBar sbDuration;
        LinearLayout llMain, llSeekBar, llEdit;
        /**
         * One flag per row: a long press on the row arms it, and the next tap on the row while its
         * edit panel shows clears it.
         */
        private boolean clickEnable = false;

        Holder(View view, int viewType) {
            super(view);

            ivVideoThumb = view.findViewById(R.id.ivVideoThumb);
            sbDuration = view.findViewById(R.id.sbDuration);
            tvDuration = view.findViewById(R.id.tvDuration);
            llMain = view.findViewById(R.id.llMain);
            llSeekBar = view.findViewById(R.id.llSeekBar);
            llEdit = view.findViewById(R.id.llEdit);

            ivCopy = view.findViewById(R.id.ivCopy);
            ivDelete = view.findViewById(R.id.ivDelete);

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

    }
}
