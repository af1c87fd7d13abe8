/*
 * Lists saved complaint drafts in a RecyclerView using item_draft_complain rows. The adapter owns
 * a list that callers fill with addData or setList, trim with remove or clearData, and read back
 * with getItem; every change calls notifyDataSetChanged. Binding maps model fields onto row views
 * by position, builds the duration text with a simple plural, and decodes a stored picture string
 * into a bitmap. A tap on a row's delete button reports that row's position through the
 * OnClickItem listener.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelComplaint;
import com.pelvanix.zimmedaarnagrik.others.Util;

import java.util.ArrayList;
import java.util.List;

public class SavedComplaintAdapter extends RecyclerView.Adapter<SavedComplaintAdapter.Holder> {

    List<ModelComplaint> list = new ArrayList<>();
    OnClickItem onClickItem;

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_complain, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ModelComplaint model = list.get(position);

        // The view names do not match the fields they show: the description view gets the service,
        // the number view the section, the request-date view the job description, and the status
        // view the location description.
        holder.tv_desc.setText(model.getService());
        holder.tv_com_no.setText(model.getSection());
        holder.tv_req_date.setText(model.getJobDesc());
        holder.tv_job_status.setText(model.getLocationDesc());

        // Writes the section, service and location of each bound row to the log under the tag
        // "TEST".
        Log.d("TEST", model.getSection());
        Log.d("TEST", model.getService());
        Log.d("TEST", model.getLocation());

        try {
            // The unit gets an "s" appended when the number is above one, so "3" and "Day" give "3
            // Days" while "1" and "Day" give "1 Day". A duration that is not an integer makes
            // parseInt throw, and the catch then shows the raw duration without its unit.
            if (Integer.parseInt(model.getReqJobDuration()) > 1) {
                holder.tv_duration.setText(String.format("%s %ss", model.getReqJobDuration(), model.getReqJobUnit()));
            } else {
                holder.tv_duration.setText(String.format("%s %s", model.getReqJobDuration(), model.getReqJobUnit()));
            }
        } catch (Exception e) {
            holder.tv_duration.setText(model.getReqJobDuration());
            e.printStackTrace();
        }

        // The expected completion field is fixed to "N/A" for every row.
        holder.tv_exp_compltd.setText("N/A");
        holder.tv_cus_review.setText(model.getRemarks());

        // An empty picture string hides the image. Otherwise the string is decoded and shown only
        // if decoding returns a bitmap; when decoding fails, the image is hidden.
        if (model.getPicString().isEmpty()){
            holder.imageView.setVisibility(View.GONE);
        }else {
            if(Util.StringToBitMap(model.getPicString())!=null){
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(Util.StringToBitMap(model.getPicString()));
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void clearData(){
        list.clear();
        notifyDataSetChanged();
    }

    public void addData(ModelComplaint model){
        this.list.add(model);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the caller's list object rather than a copy, so later edits made through either
     * reference reach the same list.
     */
    public void setList( List<ModelComplaint> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public ModelComplaint getItem(int pos){
        return list.get(pos);
    }

    public void remove(int pos){
        // Removing shifts every later item down one place, so positions read before the call no
        // longer point at the same entries.
        list.remove(pos);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_desc, tv_duration, tv_exp_compltd, tv_cus_review, tv_com_no, tv_req_date, tv_job_status;
        ImageView imageView;
        TextView btn_del;

        public Holder(View itemView) {
            super(itemView);

            tv_desc = itemView.findViewById(R.id.tv_description);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_exp_compltd = itemView.findViewById(R.id.tv_exp_comp_date);
            tv_cus_review = itemView.findViewById(R.id.tv_cst_review);
            tv_com_no = itemView.findViewById(R.id.tv_com_no);
            tv_req_date = itemView.findViewById(R.id.tv_req_date);
            tv_job_status = itemView.findViewById(R.id.tv_job_stat);
            imageView = itemView.findViewById(R.id.image);
            btn_del = itemView.findViewById(R.id.btn_del);
            // Only the delete button takes the click, not the whole row.
            btn_del.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the row's current layout position, which the listener can hand to getItem or
            // remove.
            onClickItem.onItemClick(getLayoutPosition());
        }
    }

    public interface OnClickItem {
        void onItemClick(int pos);
    }
}
