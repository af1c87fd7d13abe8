/*
 * Drives spinners whose items may be any of several model types or plain strings. The closed view
 * and the dropdown rows both come from createItemView, which inflates the given layout, finds
 * tv_spin and picks the text by the item's runtime type. Typed getters cast the item at a position
 * back to the model the caller expects. getItemPosition searches by zone or sub-zone code to find
 * an entry to preselect.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelBillDate;
import com.pelvanix.zimmedaarnagrik.models.ModelDepartmentSection;
import com.pelvanix.zimmedaarnagrik.models.ModelIdDesc;
import com.pelvanix.zimmedaarnagrik.models.ModelJobServiceCode;
import com.pelvanix.zimmedaarnagrik.models.ModelLocation;
import com.pelvanix.zimmedaarnagrik.models.ModelSubZone;
import com.pelvanix.zimmedaarnagrik.models.ModelZone;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Object> {
    private final LayoutInflater mInflater;
    private final int mResource;
    /**
     * This is the same list passed to the ArrayAdapter constructor, kept here for typed reads.
     */
    private final List<Object> items ;

    /**
     * The raw List type accepts a list of any item type. The layout passed as resource must
     * contain a TextView with the id tv_spin.
     */
    public SpinnerAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent){
        // A new view is inflated for every call.
        final View view = mInflater.inflate(mResource, parent, false);
        TextView tvSpin = view.findViewById(R.id.tv_spin);
        Object item = items.get(position);

        // The type checks run in order and the first match wins. An item that matches no model
        // type is cast to String, so an item of any other type throws ClassCastException.
        if(item instanceof ModelDepartmentSection){
            tvSpin.setText(((ModelDepartmentSection) item).getSEC_DESC());
        }else if(item instanceof ModelLocation) {
            tvSpin.setText(((ModelLocation) item).getLOC_DESC());
        }
        else if(item instanceof ModelZone) {
            tvSpin.setText(((ModelZone) item).getZONE_DESCR());
        }
        else if(item instanceof ModelSubZone) {
            tvSpin.setText(((ModelSubZone) item).getSUB_ZONE_DESCR());
        }

        else if(item instanceof ModelJobServiceCode) {
            tvSpin.setText(((ModelJobServiceCode) item).getJOB_DESC());
        }

        else if(item instanceof ModelIdDesc) {
            tvSpin.setText(((ModelIdDesc) item).getREASON());
        }
        else if(item instanceof ModelBillDate) {
            tvSpin.setText(((ModelBillDate)item).getBilldate());
        }
        else tvSpin.setText((String) item);

        return view;
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    /**
     * Each typed getter casts without checking, so calling one on a position that holds another
     * type throws ClassCastException.
     */
    public ModelZone getZone(int pos){
        return (ModelZone) items.get(pos);
    }
    public ModelDepartmentSection section(int pos){
        return (ModelDepartmentSection) items.get(pos);
    }
    public ModelJobServiceCode getJobService(int pos){
        return (ModelJobServiceCode) items.get(pos);
    }
    public ModelLocation getLocation(int pos){
        return (ModelLocation) items.get(pos);
    }
    public ModelIdDesc getData(int pos){
        return (ModelIdDesc) items.get(pos);
    }

    /**
     * Returns the index of the first zone or sub-zone whose code equals str, or 0 when none
     * matches, so a missing code selects the first entry. Items of other types are skipped. With
     * zones coded "A", "B" and "C" and str set to "B", the loop stops at i = 1.
     */
    public int getItemPosition(String str) {
        int position = 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ModelZone){
                if (((ModelZone)items.get(i)).getZONE_CODE().equals(str)){
                    position = i;
                    break;
                }
            }else if (items.get(i) instanceof ModelSubZone){
                if (((ModelSubZone)items.get(i)).getSUB_ZONE_CODE().equals(str)){
                    position = i;
                    break;
                }
            }

        }
        return position;
    }
}
