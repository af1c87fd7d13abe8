/*
 * Lists complaints in a RecyclerView, showing each one's job description, remarks and an optional
 * photo decoded from a string by Util.StringToBitMap. The delete button on each row reports its
 * position through OnClickItem, and the caller can then pass that position to remove. Every change
 * to the list redraws the whole list.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelComplaint;
import com.pelvanix.zimmedaarnagrik.others.Util;

import java.util.ArrayList;
import java.util.List;

public class PostComplaintAdapter extends RecyclerView.Adapter<PostComplaintAdapter.Holder> {
    /**
     * Starts empty. After setList, this field holds the caller's list by reference, so addData,
     * remove and clearData change that list too.
     */
    List<ModelComplaint> list = new ArrayList<>();
    OnClickItem onClickItem;

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_complain, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModelComplaint model = list.get(position);
        holder.tv_desc.setText(model.getJobDesc());
        holder.tv_cus_review.setText(model.getRemarks());

        // An empty picture string hides the image. If decoding fails, the image is hidden and its
        // bitmap cleared, so a recycled holder does not keep the previous row's photo.
        if (model.getPicString().isEmpty()) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            // On success, StringToBitMap runs twice: once for the null check and once for the
            // bitmap that is shown.
            if (Util.StringToBitMap(model.getPicString()) != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(Util.StringToBitMap(model.getPicString()));
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setList(List<ModelComplaint> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(ModelComplaint model) {
        list.add(model);
        notifyDataSetChanged();
    }

    public ModelComplaint getItem(int pos) {
        return list.get(pos);
    }

    public void remove(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }


    public interface OnClickItem {
        void onItemClick(int pos);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_desc, tv_cus_review ;
        ImageView imageView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_cus_review = itemView.findViewById(R.id.tv_cst_review);
            imageView = itemView.findViewById(R.id.image);

            // Only the delete button gets a listener, so a tap elsewhere on the row does nothing.
            itemView.findViewById(R.id.btn_del).setOnClickListener(this);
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
