/*
 * Pages through service steps in a ViewPager, inflating one fragment_service_info page per Step.
 * Each page takes its background from the colors array at the same position. It shows the banner
 * image, title, description and bullet list only when those fields are non-empty. Tapping the
 * image opens FullImage with the large image URL, falling back to the banner URL. The pager calls
 * instantiateItem and destroyItem to add and remove pages, and the page view itself serves as the
 * key that isViewFromObject compares.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.activities.FullImage;
import com.pelvanix.zimmedaarnagrik.models.Step;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceStepAdapter extends PagerAdapter {


    /**
     * This is the caller's own list; addItem appends to it directly.
     */
    private List<Step> list;
    private LayoutInflater inflater;
    /**
     * Holds one background colour per page, so it needs at least as many entries as the list has
     * steps.
     */
    private int[] colors;

    public ServiceStepAdapter(Context context, List<Step> list, int[] colors) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so the key and the view are the same
        // object.
        return view.equals(object);
    }

    public void addItem(Step step) {
        this.list.add(step);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.fragment_service_info, container, false);

        Step model = list.get(position);
        ImageView imageView = view.findViewById(R.id.iv_image);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_description);
        TextView tvNote = view.findViewById(R.id.tv_note);

        RecyclerView rvBullet = view.findViewById(R.id.rv_bullets);
        RecyclerView rvNotesBullet = view.findViewById(R.id.rv_notes);
        FrameLayout linearLayout = view.findViewById(R.id.frame);
        // With three steps, colors needs a length of at least 3; a shorter array throws
        // ArrayIndexOutOfBoundsException when a later page is built.
        linearLayout.setBackgroundColor(colors[position]);

        if (!model.getImage_banner().isEmpty()) {
            Picasso.get().load(model.getImage_banner()).into(imageView);
        } else imageView.setVisibility(View.GONE);

        imageView.setOnClickListener(v -> {
            // Prefers the large image over the banner. When both URLs are empty the tap does
            // nothing, and in that case the image view is already hidden.
            if (!model.getImage_large().isEmpty()) viewPic(imageView.getContext(), model.getImage_large());
            else if (!model.getImage_banner().isEmpty()) viewPic(imageView.getContext(), model.getImage_banner());
        });

        if (model.getTitle().isEmpty()) tvTitle.setVisibility(View.GONE);
        else tvTitle.setText(model.getTitle());

        if (model.getDescription().isEmpty()) tvDesc.setVisibility(View.GONE);
        else tvDesc.setText(model.getDescription());

        if (model.getBullet_list().size() > 0) {
            // A new BulletListAdapter is made for each page and filled with the step's bullet
            // strings in their list order.
            BulletListAdapter adapter = new BulletListAdapter(R.layout.item_text_list_bullet, 0);
            rvBullet.setAdapter(adapter);
            for(String s : model.getBullet_list()) adapter.addItem(s);
        } else rvBullet.setVisibility(View.GONE);

        // The pager relies on instantiateItem to add the page to the container itself; a view
        // returned without being added would not be shown.
        container.addView(view);

        return view;
    }

    private void viewPic(Context context, String url) {
        Intent intent = new Intent(context, FullImage.class);
        // The URL is passed under an extra key equal to the package name.
        intent.putExtra("com.pelvanix.zimmedaarnagrik", url);
        context.startActivity(intent);
    }
}
