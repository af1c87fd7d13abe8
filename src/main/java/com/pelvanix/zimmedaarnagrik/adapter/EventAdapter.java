/*
 * Feeds event cards to a RecyclerView, binding title, area and location, description, like and
 * comment counts, banner image and a two-size start date for each ModelEvents. The userLocation
 * chosen at construction picks one of two card layouts for every row. Taps on the more button,
 * cover image, like frame, comment frame or the card itself all go to one OnItemClick; a like tap
 * first flips the heart locally and then reports the new liked state. Items can be appended,
 * replaced in place, cleared or read back by position.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelEvents;
import com.pelvanix.zimmedaarnagrik.others.Util;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {

    /**
     * Layout selectors for the int constructor: JSR picks item_event, and any other value picks
     * item_event_od.
     */
    public static int JSR = 99, OD = 98;
    int userLocation = JSR;
    private String TAG = "EventAdapter";
    List<ModelEvents> list;

    public EventAdapter(int userLocation) {
        this.userLocation = userLocation;
        list = new ArrayList<>();
    }

    /**
     * userLocation is not set here, so it keeps its default of JSR and rows use item_event; the
     * caller's list object is held as is, so later addItem, clear and updateItem act on it.
     */
    public EventAdapter(List<ModelEvents> list) {
        this.list = list;
    }


    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (userLocation == JSR) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_od, parent, false);
        }

        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {

        ModelEvents model = list.get(position);
        holder.tvTitle.setText(model.getINFO_TITLE());
        holder.tvCategory.setText(String.format("%s, %s", model.getINFO_AREA(), model.getINFO_LOCATION()));
        holder.tvDesc.setText(model.getINFO_DESC());
        // A zero or negative count hides the label rather than showing 0.
        if (model.getTOTAL_LIKES() > 0) {
            holder.tvLike.setText(String.valueOf(model.getTOTAL_LIKES()));
            holder.tvLike.setVisibility(View.VISIBLE);
        } else {
            holder.tvLike.setVisibility(View.GONE);
        }
        if (model.getTOTAL_COMMENTS() > 0) {
            holder.tvComment.setText(String.format("%s comments", String.valueOf(model.getTOTAL_COMMENTS())));
            holder.tvComment.setVisibility(View.VISIBLE);
        } else {
            holder.tvComment.setVisibility(View.GONE);
        }

        // A liked event shows the heart already playing; setMinAndMaxFrame(60,74) then limits the
        // animation to frames 60 through 74.
        if (model.isILIKED()) {
            holder.likeButton.setVisibility(View.VISIBLE);
            holder.likeButton.setAnimation("heart.json");
            holder.likeButton.loop(false);
            holder.likeButton.playAnimation();
            holder.likeButton.setMinAndMaxFrame(60,74);
        } else holder.likeButton.setVisibility(View.GONE);

        // Falls back to the building drawable when the banner fails to load.
        Picasso.get().load(model.getINFO_BANNER_PATH()).error(R.drawable.building).into(holder.imageView);

        // Start date: first part shown larger, second part smaller
        String date = Util.getFormattedDate(model.getSTART_DATE());
        // parts[1] is read, so the formatted date must contain at least one space, and anything
        // after a second space is dropped. For "ab cd", part1 is "ab " with length 3 and part2 is
        // "cd", so 1.2x covers indices 0 to 3 and 0.7x covers 3 to 5.
        String parts[] = date.split(" ");
        String part1 = parts[0] + " ";
        String part2 = parts[1];

        Spannable finalDate = new SpannableString(part1 + part2);
        finalDate.setSpan(new RelativeSizeSpan(1.2f), 0, part1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        finalDate.setSpan(new RelativeSizeSpan(.7f), part1.length(), part1.length() + part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvDate.setText(finalDate);

    }

    public void addItem(ModelEvents modelEvents) {
        list.add(modelEvents);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ModelEvents getItem(int id) {
        return list.get(id);
    }

    /**
     * Removing and then inserting at the same index replaces the item while every other row keeps
     * its position; position must be inside the list.
     */
    public void updateItem(ModelEvents model, int position) {
        list.remove(position);
        list.add(position, model);
        notifyDataSetChanged();
    }

    public String getImage(int position) {
        return list.get(position).getINFO_BANNER_PATH();
    }

    class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {

        ImageView imageView;
        TextView tvTitle, tvDate, tvDesc, tvCategory, tvLike, tvComment, tvLocation;
        FrameLayout btnLike, btnComment;
        LottieAnimationView likeButton;
        Button button;

        public EventHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvCategory = itemView.findViewById(R.id.tv_cat);
            imageView = itemView.findViewById(R.id.img_cover);
            button = itemView.findViewById(R.id.btn_more);
            btnComment = itemView.findViewById(R.id.btn_comment);
            btnLike = itemView.findViewById(R.id.btn_like);
            tvLike = itemView.findViewById(R.id.tv_like_count);
            tvComment = itemView.findViewById(R.id.tv_cmnt_count);
            likeButton = itemView.findViewById(R.id.star_button);


            button.setOnClickListener(this);
            imageView.setOnClickListener(this);
            btnLike.setOnClickListener(this);
            btnComment.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_like) {
                // The heart's visibility is this row's liked state: GONE means not liked, so a tap
                // shows and plays it, and otherwise the tap hides it.
                if (likeButton.getVisibility() == View.GONE) {
                    Log.d(TAG, "Liked");
                    likeButton.setVisibility(View.VISIBLE);
                    likeButton.setAnimation("heart.json");
                    likeButton.loop(false);
                    likeButton.playAnimation();
                } else {
                    Log.d(TAG, "DisLiked");
                    likeButton.setVisibility(View.GONE);
                }
                Log.d(TAG, "Liked : " + (likeButton.getVisibility() == View.VISIBLE));
                // The flag is read after the toggle, so it is the new state; a row that was liked
                // reports false after this tap.
                onItemClick.onItem(v, getLayoutPosition(), likeButton.getVisibility() == View.VISIBLE);
            } else {
                // Every other tapped view reports liked as false, and callers tell these taps
                // apart by the view's id.
                onItemClick.onItem(v, getLayoutPosition(), false);
            }
        }

        /**
         * Required by OnLikeListener but empty; like taps are handled in onClick instead.
         */
        @Override
        public void liked(LikeButton likeButton) {
        }

        @Override
        public void unLiked(LikeButton likeButton) {
        }
    }

    /**
     * Set by setOnItemClick; onClick calls it without a null check, so it must be set before any
     * row can be tapped.
     */
    OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick click) {
        onItemClick = click;
    }

    public interface OnItemClick {
        void onItem(View view, int position, boolean liked);
    }
}
