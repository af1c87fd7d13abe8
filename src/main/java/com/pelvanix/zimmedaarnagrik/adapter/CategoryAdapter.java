/*
 * RecyclerView adapter for department services that shows each service name with an icon and a
 * tint chosen by its department code. The constructor fills two maps that link six known codes to
 * a drawable and a hex color. Binding looks the code up in both maps. Taps report the position to
 * an optional listener, so the caller can fetch the record with getModel.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelDepartmentServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private OnItemClick onItemClick;
    /**
     * Services in insertion order; addItem appends one and refreshes every row.
     */
    private List<ModelDepartmentServices> list = new ArrayList<>();
    /**
     * The constructor fills both maps with the same six code keys, so a code present in one is
     * present in the other unless either map is changed later.
     */
    private HashMap<String, Integer> iconMap = new HashMap<>();
    private HashMap<String, String> colorMap = new HashMap<>();

    public CategoryAdapter() {
        iconMap.put("550", R.drawable.utility_bill);
        iconMap.put("553", R.drawable.icon_power_supply);
        iconMap.put("441", R.drawable.icon_civil_maintain);
        iconMap.put("552", R.drawable.icon_road);
        iconMap.put("559", R.drawable.icon_water);
        iconMap.put("444", R.drawable.icon_garbage_truck);
        colorMap.put("550", "#A52A2A");
        colorMap.put("553", "#9C27B0");
        colorMap.put("441", "#4CAF50");
        colorMap.put("552", "#2196F3");
        colorMap.put("559", "#009688");
        colorMap.put("444", "#F73B3B");
    }

    public void setClickListener(OnItemClick clickListener) {
        this.onItemClick = clickListener;
    }

    public void addItem(ModelDepartmentServices model) {
        this.list.add(model);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModelDepartmentServices model = list.get(position);
        holder.textView.setText(model.getDEPT_SERV());
        // Codes found in a map set the icon or tint. For other codes, the icon falls back to the
        // one from getIcon and the tint is cleared.
        if (iconMap.containsKey(model.getDEPT_CODE())) {
            // For example, code "552" gets icon_road tinted #2196F3, while an unknown code such as
            // "999" gets the icon stored under "441" with no tint.
            holder.imageView.setImageResource(iconMap.get(model.getDEPT_CODE()));
        } else {
            holder.imageView.setImageResource(getIcon(model.getDEPT_CODE()));
        }
        if (colorMap.containsKey(model.getDEPT_CODE())) {
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(Color.parseColor(colorMap.get(model.getDEPT_CODE()))));
        } else {
            // Clearing the tint is needed because a recycled holder would otherwise keep the
            // previous row's color.
            ImageViewCompat.setImageTintList(holder.imageView, null);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns only the service name; getModel returns the full record.
     */
    public String getItem(int position) {
        return list.get(position).getDEPT_SERV();
    }

    /**
     * Looks the code up and falls back to the icon stored under "441" for any code that is not in
     * the map.
     */
    public Integer getIcon (String code) {
        if (iconMap.containsKey(code)) {
            return iconMap.get(code);
        }
        return iconMap.get("441");
    }

    public ModelDepartmentServices getModel(int position) {
        return list.get(position);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.tv_spin);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped when no listener is set.
            if (onItemClick != null)
                onItemClick.onClick(getLayoutPosition(), view);
        }
    }

    public interface OnItemClick {
        void onClick(int position, View view);
    }
}
