/*
 * Lists user entries by name and address in a RecyclerView, with the row layout chosen by the type
 * passed to the constructor. Entries are appended with addData and read back by position with
 * getItem. A tap on a row reports its position through OnClickItem when a listener is set.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail;

import java.util.ArrayList;
import java.util.List;

public class UserAddressAdapter extends RecyclerView.Adapter<UserAddressAdapter.Holder> {
    OnClickItem onClickItem;
    List<ModelUserDetail> list = new ArrayList<>();
    /**
     * 0 picks item_user_address and any other value picks item_profile_address. The choice holds
     * for every row, since onCreateViewHolder ignores viewType.
     */
    int type = 0;

    public UserAddressAdapter(int type) {
        this.type = type;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (type == 0) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_address, parent, false));
        } else {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_address, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModelUserDetail model = list.get(position);

        holder.tv_name.setText(model.getCUST_NAME());
        // Both layouts need tv_name and tv_add, because the holder looks up the same ids whichever
        // layout was inflated.
        holder.tv_address.setText(model.getADDRESS());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addData(ModelUserDetail model) {
        list.add(model);
        notifyDataSetChanged();
    }

    public ModelUserDetail getItem(int pos) {
        return list.get(pos);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_address;


        public Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_add);
            // The whole row takes the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made without a listener are dropped.
            if (onClickItem != null) {
                onClickItem.onItemClick(getLayoutPosition());
            }
        }
    }


    public interface OnClickItem {
        public void onItemClick(int pos);
    }
}
