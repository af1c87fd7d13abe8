/*
 * Displays ModelDDJ records as read-only item_ddj rows, copying request number, job status, three
 * date fields and feedback from each model into the matching TextViews. Records are appended one
 * at a time with addItem, each call redrawing the whole list, and rows have no click handling.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelDDJ;

import java.util.ArrayList;
import java.util.List;

public class DDJAdapter extends RecyclerView.Adapter<DDJAdapter.Holder> {

    private List<ModelDDJ> list = new ArrayList<>();

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ddj,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Values go straight from the model into setText, so a null getter result shows as empty
        // text.
        ModelDDJ model = list.get(position);
        holder.FED_FEEDBACK.setText(model.getFED_FEEDBACK());
        holder.COMPLIANCE_DT.setText(model.getCOMPLIANCE_DT());
        holder.COMPLETIONDATE.setText(model.getCOMPLETIONDATE());
        holder.INSPECTIONDATETIME.setText(model.getINSPECTIONDATETIME());
        holder.REQ_NO.setText(model.getREQ_NO());
        holder.JOBSTATUS_DESC.setText(model.getJOBSTATUS_DESC());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addItem(ModelDDJ model){
        list.add(model);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder{

        TextView REQ_NO,JOBSTATUS_DESC, INSPECTIONDATETIME,COMPLETIONDATE,COMPLIANCE_DT,FED_FEEDBACK;

        public Holder(View itemView) {
            super(itemView);
            // The view ids pair fields with labels in the layout: INSPECTIONDATETIME fills the
            // start-date view, COMPLETIONDATE the close-date view and COMPLIANCE_DT the comp-date
            // view.
            REQ_NO = itemView.findViewById(R.id.ddj_req_no);
            JOBSTATUS_DESC = itemView.findViewById(R.id.ddj_status);
            INSPECTIONDATETIME = itemView.findViewById(R.id.ddj_start_date);
            COMPLETIONDATE = itemView.findViewById(R.id.ddj_close_date);
            COMPLIANCE_DT = itemView.findViewById(R.id.ddj_comp_date);
            FED_FEEDBACK = itemView.findViewById(R.id.ddj_feedback);
        }
    }
}
