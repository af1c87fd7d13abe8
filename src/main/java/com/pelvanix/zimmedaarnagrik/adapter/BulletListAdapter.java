/*
 * RecyclerView adapter for a list of strings, each shown beside a running number or a bullet in a
 * row layout supplied by the caller. Taps are forwarded with their position to an optional
 * listener.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;

import java.util.ArrayList;
import java.util.List;

public class BulletListAdapter extends RecyclerView.Adapter<BulletListAdapter.Holder> {
    private OnItemClick onItemClick;
    /**
     * mResource is the row layout, which must contain tv_bullet and tv_spin; bulletType 0 selects
     * numbering, and any other value selects a bullet.
     */
    private int mResource, bulletType;
    /**
     * Strings in insertion order; each addItem refreshes the whole list.
     */
    private List<String> list = new ArrayList<>();

    public BulletListAdapter(int mResource, int bulletType) {
        this.bulletType = bulletType;
        this.mResource = mResource;
    }

    public void setClickListener(OnItemClick clickListener) {
        this.onItemClick = clickListener;
    }

    public void addItem(String model) {
        this.list.add(model);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textView.setText(list.get(position));
        if (bulletType == 0) {
            // Numbers start at one, so position 0 shows "1." and position 4 shows "5.".
            holder.bullet.setText(String.format("%s.", String.valueOf(position + 1)));
        } else {
            holder.bullet.setText("\u2022");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView bullet, textView;


        public Holder(View itemView) {
            super(itemView);
            bullet = itemView.findViewById(R.id.tv_bullet);
            textView = itemView.findViewById(R.id.tv_spin);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps are ignored.
            if (onItemClick != null)
                onItemClick.onClick(getLayoutPosition(), view);
        }
    }

    public interface OnItemClick {
        void onClick(int position, View view);
    }
}
