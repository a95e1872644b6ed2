/*
 * Lists typefaces, with each row showing a text view drawn in its typeface. Tapping a row reports
 * the view and the row's current position to the click listener. A null list is replaced by an
 * empty one, so the adapter then shows zero rows.
 */
package com.fenvelio.photodio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvelio.photodio.R;
import com.fenvelio.photodio.callback.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.SimpleViewHolder> {

    private static final String TAG = TextAdapter.class.getName();
    private List<Typeface> typefaceList = new ArrayList<>();

    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public TextAdapter(List<Typeface> typefaceList, Context mContext, OnItemClickListener onItemClickListener) {
        // Keeping the default empty list on null lets getItemCount return 0 instead of failing.
        if (typefaceList != null)
            this.typefaceList = typefaceList;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_fragment_typeface_item_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        holder.bindData(typefaceList.get(position));
    }

    @Override
    public int getItemCount() {
        return typefaceList.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public SimpleViewHolder(View view) {
            super(view);
            text =  view.findViewById(R.id.text);
        }

        public void bindData(Typeface typeface) {

            // An exception from setting the typeface or the listener is printed and swallowed, so
            // binding the row still finishes. The listener is attached again on each bind and
            // reads the position only when tapped.
            try {
                text.setTypeface(typeface);
                text.setOnClickListener(view -> onItemClickListener.onItemClick(view, getAdapterPosition()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
