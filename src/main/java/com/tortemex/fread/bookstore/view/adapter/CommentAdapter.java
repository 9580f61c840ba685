/*
 * Lists comments in a RecyclerView, with each row a CommentItemView that receives the adapter's
 * type, its comment bean and the jump key. setComments replaces the list and redraws it, and
 * addComments appends to that list. getPageCount works out how many ten-item pages are loaded.
 * setItemJumpKey triggers no refresh, so a new key reaches rows only as they are next bound.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int type;
    private Context context;
    private String itemJumpKey;
    private List<CommetIBean> comments;

    public CommentAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setItemJumpKey(String itemJumpKey) {
        this.itemJumpKey = itemJumpKey;
    }

    public void setComments(List<CommetIBean> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    public void addComments(List<CommetIBean> list) {
        // Ignored until setComments has supplied a non-null list.
        if (this.comments != null) {
            this.comments.addAll(list);
            notifyDataSetChanged();
        }
    }

    // pages of 10 items each
    public int getPageCount() {
        // Rounds up: 25 comments give 25 / 10 = 2 plus 1 for the remainder of 5, making 3 pages.
        // Exactly 20 gives 2 pages, and 0 gives 0.
        return getItemCount() % 10 == 0 ? getItemCount() / 10 : getItemCount() / 10 + 1;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_comment_adapter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentItemViewHolder commentHolder = (CommentItemViewHolder) holder;
        // The type is set before the bean so the item view already knows its type when it receives
        // the comment.
        commentHolder.commentView.setType(type);
        commentHolder.commentView.setCommentIBean(comments.get(position));
        // Applied on every bind, so a key that is still null is passed to the view as well.
        commentHolder.commentView.setItemJumpClickListener(itemJumpKey);
    }

    private class CommentItemViewHolder extends RecyclerView.ViewHolder {

        private CommentItemView commentView;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            commentView = (CommentItemView) itemView.findViewById(R.id.comment_item_view);
        }
    }
}
