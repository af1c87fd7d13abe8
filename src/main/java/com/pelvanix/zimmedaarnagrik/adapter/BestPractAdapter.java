/*
 * RecyclerView adapter for best-practice posts. Each ModelBest row shows a title, a description,
 * like and comment counts, a Picasso image and a Lottie heart. The heart's visibility is the only
 * like state the row holds: bind sets it from isILIKED, and a tap on the like area flips it and
 * reports the new value with the row position to OnItemClick. Every other tap reports false.
 * Static helpers truncate a TextView once it has been laid out and append an expand label.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelBest;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BestPractAdapter extends RecyclerView.Adapter<BestPractAdapter.EventHolder> {

    /**
     * Rows in display order. This is either a new empty list or the caller's list passed to the
     * second constructor, and in that case addItem and updateItem change that same list.
     */
    List<ModelBest> list;
    OnItemClick onItemClick;
    private String TAG = "BestPractAdapter";

    public BestPractAdapter() {
        this.list = new ArrayList<>();

    }

    public BestPractAdapter(List<ModelBest> list) {
        this.list = list;
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_best_practice, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        ModelBest model = list.get(position);
        holder.tvTitle.setText(model.getJBP_TITLE());
        holder.tvDesc.setText(model.getJBP_DESC());
        // Counts of zero or less hide the labels with GONE rather than showing 0. The else
        // branches also matter, because recycled holders keep the previous row's visibility.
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
        if (model.isILIKED()) {
            holder.likeButton.setVisibility(View.VISIBLE);
            // Liked rows show the heart and play it once. The frame range 60 to 74 is set after
            // playAnimation starts and limits playback to those frames.
            holder.likeButton.setAnimation("heart.json");
            holder.likeButton.loop(false);
            holder.likeButton.playAnimation();
            holder.likeButton.setMinAndMaxFrame(60, 74);
        } else {
            holder.likeButton.setVisibility(View.GONE);
        }

        // The more button shows only when the article path is neither the literal text "null" nor
        // empty.
        if (!model.getJBP_FULL_ARTICLE_PATH().equals("null") && !model.getJBP_FULL_ARTICLE_PATH().isEmpty()) {
            holder.button.setVisibility(View.VISIBLE);
        } else {
            holder.button.setVisibility(View.GONE);
        }
        Picasso.get().load(model.getJBP_PIC_PATH()).error(R.drawable.building).into(holder.imageView);
    }

    public void addItem(ModelBest item) {
        this.list.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public ModelBest getItem(int position) {
        return this.list.get(position);
    }

    /**
     * Replaces the model at position by removing it and then inserting at the same index, so the
     * size is unchanged. For example, updating position 2 of five items still leaves five items,
     * with the new model third.
     */
    public void updateItem(ModelBest model, int position) {
        this.list.remove(position);
        this.list.add(position, model);
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Callback for row taps. It receives the tapped view and its layout position, plus the heart's
     * visibility after the toggle for the like area, or false for any other view.
     */
    public interface OnItemClick {
        void onItem(View view, int position, boolean liked);
    }

    class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        TextView tvTitle, tvDesc, tvLike, tvComment;
        ImageView imageView;
        TextView button;
        FrameLayout btnLike, btnComment;
        LottieAnimationView likeButton;

        public EventHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_date);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            imageView = itemView.findViewById(R.id.im_info);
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
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_like:
                    // A hidden heart means not yet liked, so a tap shows the heart and plays it
                    // once; a visible heart is hidden again, which withdraws the like.
                    if (likeButton.getVisibility() == View.GONE) {
                        Log.d(TAG, "Liked");
                        likeButton.setVisibility(View.VISIBLE);
                        likeButton.setAnimation("heart.json");
                        likeButton.loop(false);
                        likeButton.playAnimation();
                    } else {
                        likeButton.setVisibility(View.GONE);
                        Log.d(TAG, "DisLiked");
                    }
                    Log.d(TAG, "Liked : " + (likeButton.getVisibility() == View.VISIBLE));
                    // The listener is called without a null check, so setOnItemClick must run
                    // before any click reaches a row.
                    onItemClick.onItem(view, getLayoutPosition(), likeButton.getVisibility() == View.VISIBLE);


                    break;
                default:
                    onItemClick.onItem(view, getLayoutPosition(), false);

                    break;
            }
        }

        @Override
        public void liked(LikeButton likeButton) {

        }

        @Override
        public void unLiked(LikeButton likeButton) {

        }
    }


    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // The original text is stored in the tag only once, so repeated calls keep the first full
        // text, which addClickablePartTextViewResizable later reads back.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself on the first layout pass, so the truncation runs
                // once per call rather than on every layout.
                obs.removeGlobalOnLayoutListener(this);
                String text;
                int lineEndIndex;
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                } else {
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                }
                tv.setText(text);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The argument is evaluated first, so the helper's setText calls run before this
                // one. The text finally shown is the returned builder, made from the HTML-parsed
                // truncated string.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    /**
     * The fourth parameter receives the caller's line end index. The body restores the tag text on
     * tv and returns a builder copied from strSpanned, with no span added.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                            final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            tv.setLayoutParams(tv.getLayoutParams());
            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);

            tv.invalidate();

        }
        tv.setLayoutParams(tv.getLayoutParams());
        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
        tv.invalidate();

        return ssb;

    }

    /**
     * Clickable span that draws its text in #343434, underlined only when isUnderline is true;
     * clicking it does nothing.
     */
    public class MySpannable extends ClickableSpan {

        private boolean isUnderline = false;

        public MySpannable(boolean isUnderline) {
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(isUnderline);
            ds.setColor(Color.parseColor("#343434"));
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
