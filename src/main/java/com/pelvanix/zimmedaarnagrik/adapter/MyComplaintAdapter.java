/*
 * Lists a user's complaints in a RecyclerView and decides, row by row, which action buttons
 * appear. Each row shows either a complaint number or, when that is blank, a ticket number, along
 * with status, dates, remarks, feedback and an optional photo loaded by Picasso. The type passed
 * to the constructor picks the button set: type 0 shows escalate and info depending on the
 * complaint number, compliance date and status, and any other type shows only the review button.
 * Taps on the row or on any of its buttons go to one OnClickItem callback with the model, position
 * and tapped view, so the receiver tells them apart by the view.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelMyComplaint;
import com.pelvanix.zimmedaarnagrik.others.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyComplaintAdapter extends RecyclerView.Adapter<MyComplaintAdapter.Holder> {
    private String TAG = MyComplaintAdapter.class.getSimpleName();
    List<ModelMyComplaint> list = new ArrayList<>();
    OnClickItem onClickItem;
    /**
     * Set once at construction. A value of 0 selects the escalate and info logic in
     * onBindViewHolder, and any other value selects the review button.
     */
    private int type;

    public MyComplaintAdapter(int type) {
        this.type = type;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_complain_for_feedback, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModelMyComplaint model = list.get(position);
        holder.tv_desc.setText(model.getJOBDESC());
        // A blank complaint number marks the row as a ticket. For a complaint, escalate is made
        // visible here; under type 0 the branches below may hide it again, and for other types it
        // is hidden below.
        if (model.getREQCOMPNO().trim().isEmpty()) {
            holder.tv_com_tag.setText("Ticket No");
            holder.tv_com_no.setText(model.getTICKETNO());
        } else {
            holder.btn_esc.setVisibility(View.VISIBLE);
            holder.tv_com_tag.setText("Complaint No");
            holder.tv_com_no.setText(model.getREQCOMPNO());
        }
        // The day count is only logged here and is not displayed.
        if (!model.getCOMPLIANCEDATE().trim().isEmpty())
            Log.d(TAG, "Days: " + Util.getDays(model.getCOMPLIANCEDATE()) + ": " + model.getJOBDESC());

        holder.tv_req_date.setText(model.getCOMPDATE());
        holder.tv_job_status.setText(model.getSTADESC());
        holder.tv_duration.setText(model.getSLG());
        holder.tv_exp_compltd.setText(model.getCOMPLIANCEDATE());
        holder.tv_cus_review.setText(model.getCUSTREMARK());
        // The literal string "null" is treated as no department remark and shows as empty text.
        if (!model.getDEPT_REMARK().equals("null"))
            holder.tv_dept_review.setText(model.getDEPT_REMARK());
        else holder.tv_dept_review.setText("");
        // If the feedback field is null, equals throws, and the catch leaves the feedback text
        // empty.
        try {
            if (model.getFEEDDESC().equals("null") || model.getFEEDDESC().equals("")) {
                holder.tv_feedback.setText("");
            } else {
                holder.tv_feedback.setText(model.getFEEDDESC());
            }
        } catch (Exception e) {
            holder.tv_feedback.setText("");
            e.printStackTrace();
        }
        Log.d("Image", model.getPICPATH());
        // A blank path or the literal "null" hides the image. Otherwise the building drawable
        // shows as a placeholder while Picasso loads the path.
        if (!model.getPICPATH().trim().isEmpty() && !model.getPICPATH().trim().equals("null")) {
            holder.imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(model.getPICPATH()).placeholder(R.drawable.building).into(holder.imageView);

        } else holder.imageView.setVisibility(View.GONE);
        // Under type 0 the review button is always hidden, and escalate and info depend on the
        // complaint state.
        if (type == 0) {

            holder.btn_rev.setVisibility(View.GONE);

            // Tickets get neither escalate nor info.
            if (model.getREQCOMPNO().trim().isEmpty()) {
                holder.btn_esc.setVisibility(View.GONE);
                holder.btn_info.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "Comp " + model.getREQCOMPNO());
                if (!model.getCOMPLIANCEDATE().isEmpty()) {
                    Log.d(TAG, "Comp date not empty");
                    Log.d(TAG, "Date: " + model.getCOMPLIANCEDATE());
                    Log.d("Adapter", "Days: " +  Util.getDays(model.getCOMPLIANCEDATE()));
                    // Escalate and info appear only when Util.getDays returns 0 to 15 inclusive
                    // and the status is exactly "ATTENDED". Example: 10 with ATTENDED shows both,
                    // while 16 or -1 hides both whatever the status.
                    if (Util.getDays(model.getCOMPLIANCEDATE()) >= 0 && Util.getDays(model.getCOMPLIANCEDATE()) <= 15) {
                        Log.d(TAG, "Comp days more than 1");
                        if (model.getSTADESC().equals("ATTENDED")) {
                            holder.btn_esc.setVisibility(View.VISIBLE);
                            holder.btn_info.setVisibility(View.VISIBLE);
                        } else {
                            holder.btn_esc.setVisibility(View.GONE);
                            holder.btn_info.setVisibility(View.GONE);
                        }

                    } else {
                        Log.d(TAG, "Comp days less");

                        holder.btn_esc.setVisibility(View.GONE);
                        holder.btn_info.setVisibility(View.GONE);
                    }
                } else {
                    // With no compliance date, info is shown and escalate keeps the visible state
                    // set earlier for complaints.
                    holder.btn_info.setVisibility(View.VISIBLE);
                }
            }
        } else {


            // For any type other than 0, only the review button is offered.
            holder.btn_rev.setVisibility(View.VISIBLE);
            holder.btn_esc.setVisibility(View.GONE);
            holder.btn_info.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the list and redraws every row.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addData(ModelMyComplaint model) {
        list.add(model);
        notifyDataSetChanged();
    }

    public interface OnClickItem {
        void onItemClick(ModelMyComplaint model, int pos, View view);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_desc, tv_com_no, tv_com_tag, tv_req_date, tv_job_status, tv_duration, tv_exp_compltd, tv_cus_review, tv_dept_review, tv_feedback;

        Button btn_esc, btn_rev;
        ImageButton btn_info;
        ImageView imageView;


        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_com_no = itemView.findViewById(R.id.tv_comp_no);
            tv_com_tag = itemView.findViewById(R.id.tv_complain_no);
            tv_req_date = itemView.findViewById(R.id.tv_req_date);
            tv_job_status = itemView.findViewById(R.id.tv_job_stat);
            tv_duration = itemView.findViewById(R.id.tv_job_duration);
            tv_exp_compltd = itemView.findViewById(R.id.tv_expected_comp_date);
            tv_cus_review = itemView.findViewById(R.id.tv_cst_review);
            tv_dept_review = itemView.findViewById(R.id.tv_dept_review);
            tv_feedback = itemView.findViewById(R.id.tv_feedback);
            btn_esc = itemView.findViewById(R.id.btn_esc);
            btn_rev = itemView.findViewById(R.id.btn_rev);
            btn_info = itemView.findViewById(R.id.btn_info);
            imageView = itemView.findViewById(R.id.image);

            btn_esc.setOnClickListener(this);
            btn_info.setOnClickListener(this);
            btn_rev.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The callback is called without a null check, so setOnClickItem must run before any
            // tap. getLayoutPosition gives the row's position in the current layout.
            onClickItem.onItemClick(list.get(getLayoutPosition()), getLayoutPosition(), view);
        }
    }
}
