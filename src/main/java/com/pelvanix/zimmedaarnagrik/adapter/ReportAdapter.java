/*
 * Shows report entries as a RecyclerView list, with one item_report_status row per ModelReport.
 * Each row is bound from the backing list by its position. The reply fields and the image are
 * switched on whether the model holds the literal text "null". Items arrive through the list
 * constructor or through addItem, and each add redraws the whole list.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelReport;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.EventHolder> {
    List<ModelReport> list;
    OnItemClick onItemClick;


    public ReportAdapter() {
        list=new ArrayList<>();
    }

    /**
     * This constructor keeps the caller's list object itself rather than a copy, so changes made
     * to it elsewhere show up here only after a notify call.
     */
    public ReportAdapter(List<ModelReport> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_status,parent,false);
        return new EventHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        ModelReport model=list.get(position);

        // The numeric call id is turned into text, because setText with an int would be read as a
        // string resource id.
        holder.tvId.setText(String.valueOf(model.getCALLID()));
        holder.tvDate.setText(model.getCALLDATE());
        holder.tvDesc.setText(model.getCALLREMARKS());

        // The literal string "null", not a Java null, marks a report with no department reply; the
        // reply text and reply date then both read "N/A".
        if(model.getREPLYREMARKS().equals("null")){
            holder. tvDepReply.setText("N/A");
            holder.tvReplyDate.setText("N/A");
        }else {
            holder. tvDepReply.setText(model.getREPLYREMARKS());
            holder.tvReplyDate.setText(model.getREPLYDATE());
        }

        // The same "null" text marks a missing picture and hides the image view. Any other value
        // is handed to Picasso as the load target. Visibility is set on both branches because
        // holders are reused between rows.
        if(model.getPICPATH().equals("null")){
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(model.getPICPATH()).into(holder.imageView);
        }
    }

    public void addItem(ModelReport model) {
        list.add(model);
        // notifyDataSetChanged redraws every row, not only the one appended.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public ModelReport getItem(int pos){
        return list.get(pos);
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder only sets text and
     * images.
     */
    class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvId,tvDate,tvDesc;
        ImageView imageView;
        TextView tvDepReply, tvReplyDate;

        public EventHolder(@NonNull View itemView) {
            super(itemView);
            tvId=itemView.findViewById(R.id.tv_report_id);
            tvDate=itemView.findViewById(R.id.tv_report_date);
            tvDesc=itemView.findViewById(R.id.tv_report_desc);
            imageView=itemView.findViewById(R.id.iv_report);

            tvDepReply=itemView.findViewById(R.id.tv_report_reply);
            tvReplyDate=itemView.findViewById(R.id.tv_report_reply_date);
        }

        @Override
        public void onClick(View view) {
        }
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick{
        public void onItem(View view, int postion);
    }

}
