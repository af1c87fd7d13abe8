/*
 * Lists complaints in a RecyclerView, binding six text fields of each ItemComplaint into an
 * item_complaint row. Items are only appended, through addItem, which redraws the whole list;
 * nothing here removes or clears them. A tap anywhere on a row is passed, with its layout position
 * and the tapped view, to the listener set by setClickListener, and is ignored until one is set.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ItemComplaint;

import java.util.ArrayList;
import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.Holder> {

    /**
     * Null until setClickListener is called, which Holder.onClick checks before forwarding.
     */
    OnItemClick onItemClick;
    List<ItemComplaint> list = new ArrayList<>();

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemComplaint model = list.get(position);
        holder.tvUser.setText(model.getTvUser());
        holder.tvTitle.setText(model.getTvTitle());
        holder.tvArea.setText(model.getTvArea());
        holder.tvComplaint.setText(model.getTvComplaint());
        holder.tvStatus.setText(model.getTvStatus());
        holder.tvTiming.setText(model.getTvTiming());
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addItem(ItemComplaint complaint){
        list.add(complaint);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView;
        TextView tvUser,tvTitle,tvArea,tvComplaint,tvStatus,tvTiming;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_profile);
            tvUser = itemView.findViewById(R.id.tv_user);
            tvTitle = itemView.findViewById(R.id.tv_complaint_title);
            tvStatus = itemView.findViewById(R.id.tv_complaint_status);
            tvArea = itemView.findViewById(R.id.tv_complaint_area);
            tvComplaint = itemView.findViewById(R.id.tv_complaint);
            tvTiming = itemView.findViewById(R.id.tv_timing);
            // The whole row is the click target, so a tap on any child without its own listener
            // lands here.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null){
                // Items are never reordered here, so this position is also the index of the
                // complaint in add order.
                onItemClick.onClick(getLayoutPosition(),v);
            }
        }
    }

    public void setClickListener(OnItemClick click){
        onItemClick = click;
    }

    public interface OnItemClick{
        void onClick(int position, View view);
    }
}
