/*
 * Shows a list of comments in a RecyclerView, one item_comments row each, with a delete button
 * only on rows whose users_id matches the id given at construction. Callers fill the list with
 * addComment, read an entry back by position with comment, and drop rows with remove or Clear;
 * each change redraws the whole list. A tap on the delete button is reported through ImageClick
 * with the row position and that comment's own id, and the caller does the actual deletion.
 */
package com.pelvanix.zimmedaarnagrik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvanix.zimmedaarnagrik.R;
import com.pelvanix.zimmedaarnagrik.models.ModelComments;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private List<ModelComments> list = new ArrayList<>();
    private ImageClick imageClick;
    /**
     * Id of the current viewer, compared against each comment's users_id to decide who sees the
     * delete button.
     */
    String id;

    public CommentAdapter(ImageClick imageClick, String id) {
        this.imageClick = imageClick;
        this.id=id;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        ModelComments model = list.get(position);
        holder.comment.setText(model.getComment());
        holder.time.setText(model.getComment_time());
        holder.user.setText(model.getUser());

        // equals is called on the comment's users_id, so that value must not be null; a null id
        // given to the constructor just hides the button on every row.
        if (model.getUsers_id().equals(id)) {
            holder.button.setVisibility(View.VISIBLE);
        }
        else holder.button.setVisibility(View.GONE);
    }

    public void Clear() {
        list.clear();
        notifyDataSetChanged();
    }


    public void addComment(ModelComments comment) {
        list.add(comment);
        notifyDataSetChanged();
    }

    public ModelComments comment(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void remove(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView user;
        TextView comment;
        TextView time;
        ImageView img;
        ImageView cmnt_image;
        Button button;

        CommentViewHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.cmnt_by);
            comment = itemView.findViewById(R.id.post_cmnt);
            time = itemView.findViewById(R.id.cmnt_time);
            img = itemView.findViewById(R.id.user_pic);
            cmnt_image = itemView.findViewById(R.id.cmn_image);
            button = itemView.findViewById(R.id.btn_delete);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the position, which the caller can later pass to remove, together with the id
            // that getId returns for the comment shown in this row.
            imageClick.OnClick(getLayoutPosition(), list.get(getLayoutPosition()).getId());
        }
    }

    public interface ImageClick {
        void OnClick(int position, int id);
    }
}
