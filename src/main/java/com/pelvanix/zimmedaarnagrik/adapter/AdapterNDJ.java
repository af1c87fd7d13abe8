/*
 * RecyclerView adapter that shows one card per JobDetails record, with vendor, status, request,
 * expected compliance and closure dates, and a nested list of that record's job strings. addItem
 * appends records one at a time and clear drops them together, and each change refreshes the whole
 * list. On bind, the card's text fields are filled from the record, and the inner RecyclerView
 * gets a fresh ListAdapter built from the record's job list.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ndj.JobDetails;

import java.util.ArrayList;
import java.util.List;

public class AdapterNDJ extends RecyclerView.Adapter<AdapterNDJ.NDJHolder> {
    /**
     * Backing list in insertion order; the position passed to onBindViewHolder indexes straight
     * into it.
     */
    private List<JobDetails> list = new ArrayList<>();

    @Override
    public NDJHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ndj, parent, false);
        return new NDJHolder(view);

    }

    public void addItem(JobDetails model) {
        list.add(model);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NDJHolder holder, int position) {
        JobDetails model = list.get(position);
        holder.detail_vendor.setText(model.getVendorname());
        holder.detail_status.setText(model.getStatus());
        holder.detail_comp_date.setText(model.getExpectedcompliancedate());
        holder.detail_close_date.setText(model.getClosuredate());
        holder.detail_start_date.setText(model.getReq_date());
        // The heading is fixed text and does not depend on the record.
        holder.tv_jobs.setText("Jobs");

        // A new nested adapter and layout manager are built on each bind. For an empty job list,
        // rv_jobs has its adapter removed.
        if (model.getJobList().size() > 0) {
            ListAdapter adapter = new ListAdapter(R.layout.item_ndj_spinner);
            for (String job : model.getJobList()) {
                adapter.addItem(job);
            }
            holder.rv_jobs.setAdapter(adapter);
            // The layout manager is attached along with the adapter, so the inner list lays out in
            // a single vertical column using the item's context.
            holder.rv_jobs.setLayoutManager(new LinearLayoutManager(holder.rv_jobs.getContext()));
        } else {
            holder.rv_jobs.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views looked up once per inflated item_ndj row, so binding does not search the
     * view tree again.
     */
    class NDJHolder extends RecyclerView.ViewHolder {
        TextView detail_status, detail_start_date, detail_comp_date, detail_close_date, detail_vendor, tv_jobs;
        RecyclerView rv_jobs;

        public NDJHolder(View itemView) {
            super(itemView);
            detail_status = itemView.findViewById(R.id.detail_status);
            detail_start_date = itemView.findViewById(R.id.detail_start_date);
            detail_comp_date = itemView.findViewById(R.id.detail_comp_date);
            detail_close_date = itemView.findViewById(R.id.detail_close_date);
            detail_vendor = itemView.findViewById(R.id.detail_vendor_name);
            rv_jobs = itemView.findViewById(R.id.rv_jobs);
            tv_jobs = itemView.findViewById(R.id.tv_jobs);
        }
    }

    /**
     * Empties the list and refreshes the whole RecyclerView, leaving it with zero items.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    protected void calculateSwipeRefreshFullHeight() {

    }
}
