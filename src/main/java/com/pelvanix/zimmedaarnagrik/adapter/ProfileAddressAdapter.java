/*
 * Shows the user's profile addresses with their allotment status and date, and highlights at most
 * one selected row. toggleSelection replaces the selection map with one that holds only the given
 * position, set to true if it was not selected before and false if it was. Selecting a row
 * therefore clears any other selection, and tapping the selected row again clears it. Row taps go
 * to OnClickItem by position, and the caller decides whether to call toggleSelection.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelUserProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileAddressAdapter extends RecyclerView.Adapter<ProfileAddressAdapter.Holder> {
    List<ModelUserProfile> list = new ArrayList<>();
    /**
     * Maps a position to its selected flag. A position with no entry reads as false.
     */
    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    OnClickItem onClickItem;

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_address, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModelUserProfile model = list.get(position);
        holder.tv_address.setText(model.getAddress());
        holder.tvStatus.setText(model.getAllotStatus());
        holder.tvDate.setText(model.getAllotDate());

        // Colors are read from resources on every bind. The placeholder color is the normal
        // background, and black is the text color.
        int white = holder.tv_address.getResources().getColor(R.color.white);
        int black = holder.tv_address.getResources().getColor(R.color.placeholder_bg);
        int black_ = holder.tv_address.getResources().getColor(R.color.black);

        // Each bind first applies the unselected background and black text, so a recycled holder
        // does not keep another row's highlight.
        holder.tv_address.setBackgroundColor(black);
        holder.tvDate.setBackgroundColor(black);
        holder.tvStatus.setBackgroundColor(black);
        holder.tvStatus.setTextColor(black_);
        holder.tvDate.setTextColor(black_);
        holder.tv_address.setTextColor(black_);

        // A selected row gets the darker placeholder background, and its text stays black either
        // way.
        if (sparseBooleanArray.get(position)) {
            int black12 = holder.linearLayout.getResources().getColor(R.color.dark_placeholder_bg);

            holder.tv_address.setBackgroundColor(black12);
            holder.tvDate.setBackgroundColor(black12);
            holder.tvStatus.setBackgroundColor(black12);

        } else {

            holder.tv_address.setBackgroundColor(black);
            holder.tvDate.setBackgroundColor(black);
            holder.tvStatus.setBackgroundColor(black);
        }

        Log.d("Selected", "Boolean : " + sparseBooleanArray.get(position));
    }

    public void toggleSelection(int pos) {

        // A new map is built on every call, so at most one position is ever marked. Example: with
        // row 2 selected, toggling 5 gives {5: true}; toggling 5 again gives {5: false}, and no
        // row is highlighted.
        if (sparseBooleanArray.get(pos)) {
            sparseBooleanArray = new SparseBooleanArray();
            sparseBooleanArray.put(pos, false);
        } else {
            sparseBooleanArray = new SparseBooleanArray();
            sparseBooleanArray.put(pos, true);
        }

        // The whole list is redrawn, because both the old and the new selected rows must be
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addData(ModelUserProfile model) {
        list.add(model);
        notifyDataSetChanged();
    }

    public ModelUserProfile getItem(int pos) {
        return list.get(pos);
    }

    public interface OnClickItem {
        void onItemClick(int pos);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_address;
        TextView tvDate;
        TextView tvStatus;
        LinearLayout linearLayout;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_address = itemView.findViewById(R.id.tv_add);
            tvDate = itemView.findViewById(2131362925);
            tvStatus = itemView.findViewById(R.id.tv_exp_comp_date);
            linearLayout = itemView.findViewById(R.id.linear_address);

            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are ignored.
            if (onClickItem != null) {
                onClickItem.onItemClick(getLayoutPosition());
            }
        }
    }
}
