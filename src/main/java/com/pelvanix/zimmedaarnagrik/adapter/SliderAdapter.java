/*
 * Creates each pager page on demand in instantiateItem. The item at the position is turned into a
 * ModelEvents, and its banner path is loaded with Picasso into an inflated ImageView. That view is
 * added to the container and returned as the page key, which is what the identity check in
 * isViewFromObject relies on. A tap starts FullImage with the banner path in an extra keyed by the
 * package-name string.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.activities.FullImage;
import com.pelvanix.zimmedaarnagrik.models.ModelEvents;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Event banner pages. The items are ModelEvents, or their JSON objects as Gson read them into an
 * untyped list; a tap opens the banner full screen.
 */
public class SliderAdapter extends PagerAdapter {

    private final Context context;
    private final List<?> list;

    public SliderAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Gson gson = new Gson();
        // toJsonTree serializes the item, whatever its class, and fromJson maps the result onto
        // ModelEvents by field name, so both item forms reach the code below the same way.
        ModelEvents event = gson.fromJson(gson.toJsonTree(list.get(position)), ModelEvents.class);
        // The cast requires item_slider's root view to be an ImageView.
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_slider, container, false);
        Picasso.get().load(event.getINFO_BANNER_PATH()).error(R.drawable.building).into(image);
        // The listener captures this page's event, so each page opens its own banner path.
        image.setOnClickListener(v -> {
            Intent i = new Intent(context, FullImage.class);
            i.putExtra("com.pelvanix.zimmedaarnagrik", event.getINFO_BANNER_PATH());
            context.startActivity(i);
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
