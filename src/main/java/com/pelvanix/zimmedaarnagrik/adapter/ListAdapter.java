/*
 * Appends strings one at a time with addItem, notifying only the inserted row. Rows are inflated
 * from the caller's layout id, and each string is bound to that row's tv_spin view.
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

/**
 * Lists strings, one per row. The layout passed in must contain tv_spin.
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.Holder> {
    private int mResource;
    private List<String> list = new ArrayList<>();

    public ListAdapter(int mResource) {
        this.mResource = mResource;
    }

    public void addItem(String model) {
        this.list.add(model);
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.textView.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_spin);
        }
    }
}
