/*
 * Shows the home menu grid in a RecyclerView, one item_home card per ModelAppMenu with its name
 * and an icon loaded by Picasso. Menu id 8 is special: setAlert sets its alert flag, and
 * onBindViewHolder plays a looping yellow alert animation on that card only while the flag is on.
 * Row taps reach the listener set with setClickListener as a position, which getItem turns back
 * into the menu.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {

    List<ModelAppMenu> list = new ArrayList<>();

    public void addItem(ModelAppMenu menu) {
        list.add(menu);
        notifyDataSetChanged();
    }

    public ModelAppMenu getItem(int position) {
        return list.get(position);
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModelAppMenu model = list.get(position);
        // The alert animation is turned on here for an alerted menu 8, and stopped and hidden
        // for every other bind of the row.
        if (model.getMenuId() == 8 && model.isAlert()) {
            holder.lottieAnimationView.setVisibility(View.VISIBLE);
            holder.lottieAnimationView.setAnimation("alert_yellow.json");
            holder.lottieAnimationView.loop(true);
            holder.lottieAnimationView.playAnimation();
        } else {
            // Cancelling as well as hiding matters because holders are recycled: a holder that
            // last showed the alert would otherwise keep animating on another row.
            holder.lottieAnimationView.cancelAnimation();
            holder.lottieAnimationView.setVisibility(View.GONE);
        }
        holder.textView.setText(model.getMenuName());
        Picasso.get().load(model.getMenuIconPath()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Changes only the first entry with menu id 8 and then stops; nothing is notified here, so the
     * card shows the new state on its next bind or after the caller refreshes the adapter.
     */
    public void setAlert(boolean alert) {
        Log.d("Adapter", "Alert: " + alert);
        for (int i = 0; i < list.size(); i++) {
            ModelAppMenu model = list.get(i);
            if (model.getMenuId() == 8) {
                model.setAlert(alert);
                // Removing and reinserting the same object at index i leaves the list order
                // unchanged.
                list.remove(i);
                list.add(i, model);
                break;
            }
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView textView;
        CardView cardView;
        LottieAnimationView lottieAnimationView;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_menu);
            textView = itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.card_home);
            lottieAnimationView = itemView.findViewById(R.id.alert_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped while no listener is set.
            if (onItemClick != null) {
                onItemClick.onClick(getLayoutPosition(), v);
            }
        }
    }

    OnItemClick onItemClick;

    public void setClickListener(OnItemClick click) {
        onItemClick = click;
    }

    public interface OnItemClick {
        void onClick(int position, View view);
    }
}
