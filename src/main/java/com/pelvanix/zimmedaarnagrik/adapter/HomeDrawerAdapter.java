/*
 * Builds a navigation drawer as one RecyclerView holding three kinds of rows in a single list of
 * Objects: a profile header, app menu entries and plain option entries. getItemViewType picks the
 * kind from each item's class, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the item back to that class to fill it. Items are appended in display
 * order through addItem, and a tap on any row reports its position and row kind to the
 * OnDrawerClick listener, so the caller can fetch the item with getItem.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelAppMenu;
import com.pelvanix.zimmedaarnagrik.models.ModelDrawerOption;
import com.pelvanix.zimmedaarnagrik.models.ModelDrawerProfile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and passed back to the caller with each drawer
     * click.
     */
    public static int TYPE_USER = 0, TYPE_MENU = 1, TYPE_OPTION = 2;

    /**
     * Each entry must be a ModelDrawerProfile, a ModelAppMenu or a ModelDrawerOption; any other
     * object is typed as an option and then cast to ModelDrawerOption on bind.
     */
    private List<Object> list = new ArrayList<>();

    /**
     * The context is not stored or used.
     */
    public HomeDrawerAdapter(Context context){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_USER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false);
            return new UserHolder(view);
        } else if (viewType == TYPE_MENU) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_drawer, parent, false);
            return new MenuHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_drawer, parent, false);
            return new OptionHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for the view type getItemViewType gave this position, so each
        // cast below matches the item's class.
        int type = holder.getItemViewType();
        if (type == TYPE_USER) {
            UserHolder userHolder = (UserHolder) holder;
            ModelDrawerProfile model = (ModelDrawerProfile) list.get(position);
            userHolder.tvName.setText(model.getName());
            userHolder.tvPhone.setText(model.getPhone());
            userHolder.version.setText(model.getVersion());
            userHolder.userId.setText(model.getUserId());

        } else if (type == TYPE_MENU) {
            MenuHolder menuHolder = (MenuHolder) holder;
            ModelAppMenu menu = (ModelAppMenu) list.get(position);
            menuHolder.title.setText(menu.getMenuName());
            Picasso.get().load(menu.getMenuIconPath()).into(menuHolder.icon);
        } else {
            OptionHolder optionHolder = (OptionHolder) holder;
            ModelDrawerOption option = (ModelDrawerOption) list.get(position);
            optionHolder.title.setText(option.getName());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Profile is checked first, then menu, and any other object falls through to TYPE_OPTION. A
     * list of profile, menu, menu, option gives types 0, 1, 1, 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position) instanceof ModelDrawerProfile) {
            return TYPE_USER;
        } else if (list.get(position) instanceof ModelAppMenu) {
            return TYPE_MENU;
        } else return TYPE_OPTION;
    }

    /**
     * Each append redraws the whole drawer, so building it item by item triggers one full refresh
     * per call.
     */
    public void addItem(Object object) {
        list.add(object);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return list.get(position);
    }


    class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView tvName, tvPhone, version, userId;

        UserHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_profile);
            tvName = itemView.findViewById(R.id.tv_user);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            userId = itemView.findViewById(R.id.tv_user_id);
            version = itemView.findViewById(R.id.tv_version);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onDrawerClick != null) {
                // Each holder reports its own kind with the position, so one callback can branch
                // on the type instead of testing the item's class.
                onDrawerClick.drawerClick(getLayoutPosition(), TYPE_USER);
            }
        }
    }

    class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView title;

        MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_menu);
            title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onDrawerClick != null) {
                onDrawerClick.drawerClick(getLayoutPosition(), TYPE_MENU);
            }
        }
    }

    class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;

        OptionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onDrawerClick != null) {
                onDrawerClick.drawerClick(getLayoutPosition(), TYPE_OPTION);
            }
        }
    }

    /**
     * Null until setOnDrawerClick is called; each holder checks for null and drops the tap while
     * it is unset.
     */
    private OnDrawerClick onDrawerClick;

    public void setOnDrawerClick(OnDrawerClick click) {
        onDrawerClick = click;
    }

    public interface OnDrawerClick {
        void drawerClick(int position, int type);
    }
}
