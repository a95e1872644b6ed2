/*
 * Fills a song list from one of two sources, chosen by the mode string: in search mode the rows
 * come from the results of the first SearchResponse, otherwise from the list of popular entries.
 * Each bind shows a progress bar, starts a Glide load of the artwork into the thumbnail, and hides
 * the bar when that load ends either way. Title and artist come from the chosen source, and a row
 * tap passes its position to the supplied listener, which must map it back to the same source.
 */
package com.fenvelio.photodio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvelio.photodio.R;
import com.fenvelio.photodio.response.PopularMusicResponse;
import com.fenvelio.photodio.response.SearchResponse;

import java.util.ArrayList;

public class PopularSongsAdapter extends RecyclerView.Adapter<PopularSongsAdapter.ViewHolder> {
    private static final String TAG = "PopularSongsAdapter";
    Context mContext;
    onItemClickListener mOnItemClickListener;
    /**
     * Compared without regard to case against "search"; any other value selects the popular list.
     * It must not be null, since both binding and item count call equalsIgnoreCase on it.
     */
    String mMode;
    /**
     * Read only outside search mode.
     */
    ArrayList<PopularMusicResponse.EntryResponse> mPopularMusicResponses;
    /**
     * Read only in search mode, and only its first element.
     */
    ArrayList<SearchResponse> mSearchResponseArrayList;
    /**
     * Shared across binds; holds the 1-based number of the row bound most recently and is used
     * only to build that row's label.
     */
    int pos;

    public interface onItemClickListener {
        void onClick(View view, int position);
    }

    public PopularSongsAdapter(Activity context, String mode, ArrayList<PopularMusicResponse.EntryResponse> popularMusicResponses, ArrayList<SearchResponse> searchResponseArrayList, onItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mMode = mode;
        this.mPopularMusicResponses = popularMusicResponses;
        this.mSearchResponseArrayList = searchResponseArrayList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_songs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Example: position 0 gives the label "1.".
        pos = position + 1;

        holder.tvSongNo.setText(pos + ".");

        if (mMode.equalsIgnoreCase("search")) {
            // Search rows carry no number; the label text is still set above but hidden here.
            holder.tvSongNo.setVisibility(View.GONE);

            //--------------song thumb--------------------
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mSearchResponseArrayList.get(0).getResults().get(position).getArtworkUrl100())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.ivSongThumb.setVisibility(View.VISIBLE);
                            // Returning false lets Glide continue its normal handling, so the
                            // target still receives the error or the loaded drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.ivSongThumb.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.ivSongThumb);

            //--------------song name--------------------
            if (mSearchResponseArrayList.get(0).getResults().get(position).getTrackName() != null) {
                holder.tvSongName.setText(mSearchResponseArrayList.get(0).getResults().get(position).getTrackName());
            } else {
                holder.tvSongName.setText(mSearchResponseArrayList.get(0).getResults().get(position).getCollectionName());
            }
            holder.tvArtistName.setText(mSearchResponseArrayList.get(0).getResults().get(position).getArtistName());
        } else {
            holder.tvSongNo.setVisibility(View.VISIBLE);


            // Logs the first image entry, while the load below uses the third, so each popular
            // entry needs at least three image entries or get(2) throws.
            Log.e(TAG, "onBindViewHolder: mPopularMusicResponses.get(position).getImageResponses().get(0)::" + mPopularMusicResponses.get(position).getImageResponses().get(0));

            //--------------song thumb--------------------
            holder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mPopularMusicResponses.get(position).getImageResponses().get(2).getLabel())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.ivSongThumb.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.ivSongThumb.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.ivSongThumb);

            //--------------song name--------------------
            holder.tvSongName.setText(mPopularMusicResponses.get(position).getName().getLabel() + "");
            holder.tvArtistName.setText(mPopularMusicResponses.get(position).getArtist().getLabel() + "");

        }

        //--------------onclick--------------------
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e(TAG, "onClick:searchedsong ");
                mOnItemClickListener.onClick(view, position);
            }
        });


    }

    /**
     * Must agree with the source that onBindViewHolder reads; for example, a search response with
     * 12 results gives 12 rows however many popular entries were passed.
     */
    @Override
    public int getItemCount() {
        // In search mode the rows are the first response's results.
        return mMode.equalsIgnoreCase("search") ? mSearchResponseArrayList.get(0).getResults().size() : mPopularMusicResponses.size();
    }

    /**
     * Looks up the row's views once at creation so each bind reuses them.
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

            // MULTIPLY blends the fixed colour with the spinner drawable's own pixels, tinting it
            // without replacing its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#00A59B"), PorterDuff.Mode.MULTIPLY);
        }
    }
}
