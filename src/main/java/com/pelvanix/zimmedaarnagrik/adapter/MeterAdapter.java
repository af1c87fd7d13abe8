/*
 * Shows meter readings in a RecyclerView, one row per reading held in memory. Callers append
 * readings with addData and empty the list with clearAll, and each change redraws the whole list.
 * When a row is bound, its meter card number is looked up in the database's list of meter numbers.
 * When more than one meter exists, each of the first three meters gets a fixed text color, so rows
 * from the same meter look alike.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelMeterReading;
import com.pelvanix.zimmedaarnagrik.others.Database;

import java.util.ArrayList;
import java.util.List;

public class MeterAdapter extends RecyclerView.Adapter<MeterAdapter.Holder> {
    /**
     * Rows in display order, starting empty. getItemCount and getItem read from this list.
     */
    private List<ModelMeterReading> list = new ArrayList<>();
    private Database database;
    private OnClickItem onClickItem;


    public MeterAdapter(Context context) {
        database = new Database(context);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meter_reading, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        ModelMeterReading model = list.get(position);

        // The meter number list is fetched from the database on every bind, so a meter added there
        // affects coloring on the next bind.
        List<String> meterNumber = database.meterNumberList();

        // Both texts go back to the layout's own colors first, because a recycled holder may still
        // carry the color set for another meter.
        holder.tv_address.setTextColor(holder.addressColors);
        holder.tv_meter.setTextColor(holder.meterColors);

        // With one meter or none, the row keeps its default text color.
        if (meterNumber.size() > 1) {


            // Colors are picked by index into the meter number list: black for index 0, then blue,
            // then green.
            int[] androidColors = {0xFF000000, Color.parseColor("#2E66D4"), Color.parseColor("#7AB337")};


            String meter_no = model.getMETERCARDNO();

            // The loop keeps going after a match, so if a number appears twice, the last matching
            // index below 3 sets the color. Example: numbers [A, B, C, D] give a reading for B
            // index 1 and blue text, while a reading for D has index 3 and keeps the default
            // colors.
            for (int i = 0; i < meterNumber.size(); i++) {

                if (meter_no.equals(meterNumber.get(i))) {

                    if (i < 3) {
                        holder.tv_address.setTextColor(androidColors[i]);
                        holder.tv_meter.setTextColor(androidColors[i]);

                    }

                }

            }
        }

        // tv_address shows the meter card number, the same value used above to choose the color.
        holder.tv_address.setText(model.getMETERCARDNO());
        holder.tv_reading_date.setText(model.getCURRDATE());
        // Current reading, last reading and consumption are numeric values turned into text.
        holder.tv_cur_reading.setText(String.valueOf(model.getCURRREADING()));
        holder.tv_last_reading.setText(String.valueOf(model.getLASTREADING()));
        holder.tv_consumption.setText(String.valueOf(model.getCONSUMPTIONVAL()));
        holder.tv_month.setText(model.getMONTH());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addData(ModelMeterReading model) {
        list.add(model);
        notifyDataSetChanged();
    }


    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public ModelMeterReading getItem(int position) {
        return list.get(position);
    }

    public interface OnClickItem {
        void onItemClick(ModelMeterReading model);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_meter, tv_address, tv_month, tv_cur_reading, tv_last_reading, tv_reading_date, tv_consumption, tv_remark;
        /**
         * These are the text colors of the freshly inflated layout, captured before any bind
         * changes them, so onBindViewHolder can restore them.
         */
        ColorStateList addressColors, meterColors;


        public Holder(@NonNull View itemView) {
            super(itemView);

            tv_meter = itemView.findViewById(R.id.tv_desc_tag);
            tv_address = itemView.findViewById(2131362893);
            tv_reading_date = itemView.findViewById(R.id.tv_reading_date);
            tv_cur_reading = itemView.findViewById(R.id.tv_cur_reading);
            tv_last_reading = itemView.findViewById(2131362971);
            tv_consumption = itemView.findViewById(R.id.tv_consumption);
            tv_month = itemView.findViewById(2131362985);
            tv_remark = itemView.findViewById(R.id.tv_cst_review);
            addressColors = tv_address.getTextColors();
            meterColors = tv_meter.getTextColors();


        }

        @Override
        public void onClick(View view) {
        }
    }


}
