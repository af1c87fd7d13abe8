/*
 * Fills a RecyclerView with bill rows in one of two fixed shapes, chosen by the int passed to the
 * constructor. A value of 0 inflates item_bill and binds ModelUtilityElectric values; any other
 * value inflates item_bill_other and binds ModelUtilityOther values. Callers push models one at a
 * time with addData and empty the list with clearAll, and each call refreshes the whole view.
 * Because the list holds plain Objects, every added model must match the adapter's mode.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelMeterReading;
import com.pelvanix.zimmedaarnagrik.models.ModelUtilityElectric;
import com.pelvanix.zimmedaarnagrik.models.ModelUtilityOther;

import java.util.ArrayList;
import java.util.List;

public class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.Holder> {

    /**
     * Set only by the constructor. Both the layout choice and the model cast test it for 0, so
     * they always agree.
     */
    private int TYPE;

    public UtilityAdapter(int TYPE) {
        this.TYPE = TYPE;
    }

    private List<Object> list = new ArrayList<>();

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the layout picked by TYPE.
        if (TYPE == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false);
            return new Holder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_other, parent, false);
            return new Holder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (TYPE == 0) {
            // A model of the wrong type throws ClassCastException here, when the row is bound, not
            // when it is added.
            ModelUtilityElectric data = (ModelUtilityElectric) list.get(position);
            holder.one.setText(data.getELAST_READING());
            holder.two.setText(data.getECURRENT_READING());
            holder.three.setText(data.getEMETER_STATUS());
            // Joins the rupees string resource and ETOTAL with no space between them.
            holder.four.setText(String.format("%s%s", holder.four.getContext().getResources().getString(R.string.rupees), data.getETOTAL()));
        } else {
            ModelUtilityOther data = (ModelUtilityOther) list.get(position);
            holder.one.setText(data.getORENT());
            holder.two.setText(data.getMC_CC());
            holder.three.setText(data.getMISC_CHARGE());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnClickItem {
        void onItemClick(ModelMeterReading data);
    }

    /**
     * Refreshes the whole list on every call, so adding 20 models one by one causes 20 full
     * rebinds.
     */
    public void addData(Object model) {
        this.list.add(model);
        notifyDataSetChanged();
    }

    public void clearAll() {
        this.list.clear();
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return list.get(position);
    }


    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView one, two, three, four;

        public Holder(@NonNull View itemView) {
            super(itemView);
            one = itemView.findViewById(R.id.tv_one);
            three = itemView.findViewById(R.id.tv_three);
            two = itemView.findViewById(R.id.tv_two);
            four = itemView.findViewById(R.id.tv_four);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
