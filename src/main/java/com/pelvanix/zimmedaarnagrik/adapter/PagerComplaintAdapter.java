/*
 * Pages through draft complaints in a ViewPager, building each page view from a ModelComplaint in
 * the list passed in. addItem, remove and setList change the list and then call
 * notifyDataSetChanged. Because getItemPosition always returns POSITION_NONE, the pager then
 * discards every page and rebuilds each one with its current position. The delete button on each
 * page reports that page's position through OnClickItem, and the caller can pass it on to remove.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelComplaint;
import com.pelvanix.zimmedaarnagrik.others.Util;

import java.util.List;

public class PagerComplaintAdapter extends PagerAdapter {

    /**
     * The caller's list is held by reference, so addItem and remove change that same list, and
     * outside changes to it show after the next notifyDataSetChanged.
     */
    private List<ModelComplaint> list;
    private LayoutInflater inflater;
    OnClickItem onClickItem;

    public PagerComplaintAdapter(Context context, List<ModelComplaint> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all pages.
        // Without it, a page kept after remove would keep showing an item that now sits at another
        // index.
        return POSITION_NONE;
    }


    public void addItem(ModelComplaint model) {
        list.add(model);
        notifyDataSetChanged();
    }

    public void remove(int pos){
        list.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page view itself, so comparing the view
        // with that object is enough.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.item_draft_complain, container, false);

        ModelComplaint transaction = list.get(position);

        TextView tvService = itemView.findViewById(R.id.tv_desc);
        TextView tvDuration = itemView.findViewById(R.id.tv_job_duration);
        TextView tvExpDate = itemView.findViewById(R.id.tv_expected_comp_date);
        TextView tvRemarks = itemView.findViewById(R.id.tv_cst_review);
        TextView tvSection = itemView.findViewById(R.id.tv_comp_no);
        TextView tvJobDesc = itemView.findViewById(R.id.tv_req_date);
        TextView tvLocation = itemView.findViewById(R.id.tv_job_stat);
        ImageView image = itemView.findViewById(R.id.image);
        TextView btn_del = itemView.findViewById(R.id.btn_del);

        // The position is fixed when the page is built. Pages are rebuilt whenever the list
        // changes, so it stays current.
        btn_del.setOnClickListener(view -> {
            // onClickItem is called without a null check, so it must be set before a delete tap.
            onClickItem.onItemClick(position);
        });


        tvService.setText(transaction.getService());
        tvSection.setText(transaction.getSection());
        tvJobDesc.setText(transaction.getJobDesc());
        tvLocation.setText(transaction.getLocation());

        // A duration that parses to more than 1 gets a plural "s" on its unit, so "3" with "day"
        // shows "3 days" and "1" shows "1 day". A value that is not an integer, including null,
        // drops into the catch and is shown as it is.
        try {
            int duration = Integer.parseInt(transaction.getReqJobDuration());
            if (duration > 1) {
                tvDuration.setText(String.format("%s %ss", transaction.getReqJobDuration(), transaction.getReqJobUnit()));
            } else {
                tvDuration.setText(String.format("%s %s", transaction.getReqJobDuration(), transaction.getReqJobUnit()));
            }
        } catch (Exception e) {
            tvDuration.setText(transaction.getReqJobDuration());
            e.printStackTrace();
        }
        tvRemarks.setText(transaction.getRemarks());

        // An empty picture string hides the image. A string that Util.StringToBitMap cannot turn
        // into a bitmap leaves the image as the freshly inflated layout set it.
        if (transaction.getPicString().isEmpty()) {
            image.setVisibility(View.GONE);
        } else {
            if (Util.StringToBitMap(transaction.getPicString()) != null) {
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(Util.StringToBitMap(transaction.getPicString()));
            }

        }

        // The page must be added to the container here; destroyItem removes it again when the
        // pager drops the page.
        container.addView(itemView);

        return itemView;
    }


    /**
     * Swaps in a new list by reference and rebuilds every page from it.
     */
    public void setList(List<ModelComplaint> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ModelComplaint getItem(int position) {
        return list.get(position);
    }

    public interface OnClickItem {
        void onItemClick(int position);
    }
}
