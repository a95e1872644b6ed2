/*
 * Shows a numbered list of local songs, one row per SongDetail, with title and artist text. No
 * artwork is loaded: each bind leaves the thumbnail visible and the progress bar hidden. A row tap
 * hands its bound position to the listener given at construction, and updateList swaps in a new
 * list and redraws every row.
 */
package com.fenvelio.photodio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvelio.photodio.R;
import com.fenvelio.photodio.model.SongDetail;

import java.util.ArrayList;

public class LibrarySongsAdapter extends RecyclerView.Adapter<LibrarySongsAdapter.ViewHolder> {
    private static final String TAG = "LibrarySongsAdapter";
    Context mContext;
    onItemClickListener mOnItemClickListener;
    ArrayList<SongDetail> mAudioList;
    /**
     * Holds the 1-based number of the row bound most recently; it is only read within the same
     * bind to build that row's label.
     */
    int pos;

    public interface onItemClickListener {
        void onClick(View view, int position);
    }

    public LibrarySongsAdapter(Activity context, ArrayList<SongDetail> audioList, onItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mAudioList = audioList;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stores the given list itself rather than a copy, so it becomes the source for every later
     * bind and count; notifyDataSetChanged rebinds all rows because no finer change is known.
     */
    public void updateList(ArrayList<SongDetail> audioList){
        this.mAudioList = audioList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_songs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Example: position 4 shows the label "5.".
        pos = position + 1;

        holder.tvSongNo.setText(pos + ".");

        // Set on every bind so a recycled row never depends on the inflated layout's default
        // visibility for these two views.
        holder.ivSongThumb.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);

        //--------------song name--------------------
        holder.tvSongName.setText(mAudioList.get(position).getTitle());
        holder.tvArtistName.setText(mAudioList.get(position).getArtistName());

        //--------------onclick--------------------
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onClick(view, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads the current list, so after updateList the row count follows the new list.
        return mAudioList.size();
    }

    /**
     * Looks up the row's views once at creation so each bind reuses them, and tints the progress
     * spinner with a fixed colour.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSongThumb;
        TextView tvSongName, tvArtistName, tvSongNo;
        ProgressBar progressBar;
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);

            ivSongThumb = itemView.findViewById(R.id.ivSongThumb);
            tvSongNo = itemView.findViewById(R.id.tvSongNo);
            tvSongName = itemView.findViewById(R.id.tvSongName);
            tvArtistName = itemView.findViewById(R.id.tvArtistName);
            progressBar = itemView.findViewById(R.id.progress);
            llMain = itemView.findViewById(R.id.llMain);

            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#00A59B"), PorterDuff.Mode.MULTIPLY);
        }
    }
}
