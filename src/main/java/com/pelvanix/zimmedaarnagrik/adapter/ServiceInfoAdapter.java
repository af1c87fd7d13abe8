/*
 * Shows a list of service information titles, one item_service row each, and reports row taps with
 * the position and the tapped view. Items are appended through addItem and read back by position
 * with getData.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ServiceInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoAdapter extends RecyclerView.Adapter<ServiceInfoAdapter.Holder> {
    private List<ServiceInfoModel> list = new ArrayList<>();
    private OnItemClick onItemClick;


    public void setClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void addItem(ServiceInfoModel model) {
        this.list.add(model);
        notifyDataSetChanged();
    }

    public ServiceInfoModel getData(int pos) {
        return this.list.get(pos);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ServiceInfoModel model = list.get(position);
        // Only the title is shown; the other model fields stay available to callers through
        // getData.
        holder.textView.setText(model.getInfo_title());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCount, textView;

        public Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_spin);
            // The whole row is the click target, not a child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are ignored.
            if (onItemClick != null) {
                onItemClick.onClick(getLayoutPosition(), view);
            }
        }
    }


    public interface OnItemClick {
        public void onClick(int pos, View view);
    }
}
