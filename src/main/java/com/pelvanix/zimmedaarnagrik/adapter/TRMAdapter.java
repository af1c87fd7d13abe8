/*
 * Lists TRM requests in a RecyclerView and turns taps on a row's buttons into escalation
 * callbacks. Rows are bound from ModelTRM items added with addItem, and both amounts are prefixed
 * with the rupees string taken from the stored Context. When either the escalate button or the
 * info button is pressed, the holder copies the row's request fields into a new ModelTRMEsc. It
 * then hands that object, together with the pressed view, to the onEscClick listener, which can
 * tell the two buttons apart by the view.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelTRM;
import com.pelvanix.zimmedaarnagrik.models.ModelTRMEsc;

import java.util.ArrayList;
import java.util.List;

public class TRMAdapter extends RecyclerView.Adapter<TRMAdapter.Holder> {
    private onEscClick onEscClick;

    private List<ModelTRM> list = new ArrayList<>();
    /**
     * Used for resource lookup while binding; inflation uses the parent's context instead.
     */
    private Context context;

    public TRMAdapter(Context context) {
        this.context = context;
    }

    public void setOnEscClick(onEscClick onEscClick) {
        this.onEscClick = onEscClick;
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trm_request, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ModelTRM model = list.get(position);

        holder.tvNum.setText(model.getREQ_NO());
        holder.UPDATE_DT.setText(model.getUPDATE_DT());
        // The rupees string is placed directly before the amount with no space between them.
        holder.actual_amount.setText(String.format("%s%s", context.getResources().getString(R.string.rupees), model.getActual_amount()));
        holder.ESTIMATEDCOST.setText(String.format("%s%s", context.getResources().getString(R.string.rupees), model.getESTIMATEDCOST()));
        holder.JOBSTATUS_DESC.setText(model.getJOBSTATUS_DESC());
        holder.desc.setText(model.getJOBDESC());
    }

    public void addItem(ModelTRM model) {
        list.add(model);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNum, desc, JOBSTATUS_DESC, ESTIMATEDCOST, actual_amount, UPDATE_DT;
        Button esc;
        ImageButton info;

        public Holder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.trm_job_num);
            desc = itemView.findViewById(R.id.tv_description);
            JOBSTATUS_DESC = itemView.findViewById(R.id.tv_job_status);
            ESTIMATEDCOST = itemView.findViewById(R.id.tv_stand_amount);
            actual_amount = itemView.findViewById(R.id.tv_actual_amount);
            UPDATE_DT = itemView.findViewById(R.id.tv_update_date);
            esc = itemView.findViewById(R.id.btn_esc);
            info = itemView.findViewById(R.id.trmAcceptBtn);

            // Both buttons share this holder as their listener, so onClick runs the same path for
            // either.
            esc.setOnClickListener(this);
            info.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition picks the row as it is drawn, and the model at that index supplies
            // the fields copied below.
            ModelTRM model = list.get(getLayoutPosition());
            // Only the request id, number, date, address, status description, compliance date,
            // completion date and job description come from the row. The six trailing fields are
            // set to empty strings.
            ModelTRMEsc modelTRMEsc = new ModelTRMEsc(model.getREQ_ID(),
                    model.getREQ_NO(), model.getREQ_DATE(),
                    model.getADDRESS(), model.getJOBSTATUS_DESC(),
                    model.getCOMPLIANCE_DT(), model.getCOMPLETIONDATE(),
                    model.getJOBDESC(), "", "", "",
                    "", "", "");
            onEscClick.onEsc(modelTRMEsc, view);
        }
    }





    public interface onEscClick {
        public void onEsc(ModelTRMEsc modelTRMEsc, View view);
    }
}
