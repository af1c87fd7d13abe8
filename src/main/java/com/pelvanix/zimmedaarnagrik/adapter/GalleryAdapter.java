/*
 * Owns a list of image URLs that callers extend one at a time with addItem, which notifies only
 * the new last position, and read back by position with getItem. Each cell loads its URL with
 * Picasso and shows the building drawable until the image arrives. A tap calls the OnItemClick
 * given to setClickListener with the cell's position.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of gallery image URLs; a tap reports the cell's position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {

    private final List<String> list = new ArrayList<>();
    private OnItemClick onItemClick;

    public void addItem(String url) {
        list.add(url);
        notifyItemInserted(list.size() - 1);
    }

    public String getItem(int position) {
        return list.get(position);
    }

    public void setClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The placeholder also covers a cell that is rebound to a different URL before its new
        // image loads.
        Picasso.get().load(list.get(position)).placeholder(R.drawable.building).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_gallery);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the tap happens, so it reflects inserts made after the
            // cell was bound; with no listener set, taps are ignored.
            if (onItemClick != null) onItemClick.onClick(getAdapterPosition(), view);
        }
    }

    public interface OnItemClick {
        void onClick(int position, View view);
    }
}
