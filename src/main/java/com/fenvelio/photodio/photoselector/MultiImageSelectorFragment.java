/*
 * onCreateView does all loading synchronously: it seeds the ticked list from the intent, reads
 * every image path from MediaStore, then binds a three-column grid. mResultList is the one state
 * the grid rows and the done label share. Each tap edits it and refreshes both the row's tick and
 * the count, and done returns it as the activity result.
 */
package com.fenvelio.photodio.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvelio.photodio.R;

import java.util.ArrayList;

/**
 * The picker inside MultiImageSelectorActivity: the device's photos in a grid, newest first. A tap
 * ticks or unticks a photo; done returns the ticked paths, in the order they were ticked. Every
 * pick is a multi pick (the app asks for no other).
 */
public class MultiImageSelectorFragment extends Fragment {

    /**
     * Every gallery path in query order; a grid position indexes straight into it.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Ticked paths in tick order, with the preselected ones first.
     */
    private ArrayList<String> mResultList = new ArrayList<>();
    private TextView mDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_image, container, false);
        Intent intent = getActivity().getIntent();
        ArrayList<String> origin = intent.getStringArrayListExtra(MultiImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            // Preselected paths stay in the result even when the gallery query does not return
            // them.
            mResultList.addAll(origin);
        }

        // Reads only the file path column, with the most recently added first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }

        mDone = view.findViewById(R.id.tvDone);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        // Shows the preselected count before any tap.
        updateDone();

        RecyclerView rvImages = view.findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvImages.setAdapter(new ImageAdapter());
        return view;
    }

    private void updateDone() {
        // Fills the picker_done text with the ticked count, e.g. 3 once three photos are ticked.
        mDone.setText(getString(R.string.picker_done, mResultList.size()));
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, mResultList);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_image, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final String path = mImages.get(position);
            Glide.with(MultiImageSelectorFragment.this).load(path).into(holder.ivImage);
            // Recycled rows carry an old tick, so the state is worked out again from mResultList
            // on every bind.
            holder.vCheck.setSelected(mResultList.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true for a ticked path, which unticks it; otherwise the path
                    // is appended. Ticking A, then B, then unticking and reticking A gives [B, A].
                    if (!mResultList.remove(path)) {
                        mResultList.add(path);
                    }
                    holder.vCheck.setSelected(mResultList.contains(path));
                    updateDone();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView ivImage;
            View vCheck;

            Holder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.ivImage);
                vCheck = itemView.findViewById(R.id.vCheck);
            }
        }
    }
}
