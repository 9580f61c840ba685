/*
 * Lists store cells as small horizontal book items, binding each one by handing its cell bean and
 * position to HBookItemSmallView. setBooks replaces the list and appendBooks adds to it, and both
 * redraw every item. getPageCount groups the items in tens.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;

import java.util.List;

public class BookSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<BookStoreCellBean> books;

    public BookSmallAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setBooks(List<BookStoreCellBean> books) {
        // The list is kept by reference, so appendBooks grows the caller's list.
        this.books = books;
        notifyDataSetChanged();
    }

    public void appendBooks(List<BookStoreCellBean> list) {
        // Ignored until setBooks has supplied a list.
        if (null != books) {
            books.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    // Pages of ten items, the last one possibly partial.
    public int getPageCount() {
        // Example: 23 items give 23 % 10 = 3, so the result is 23 / 10 + 1 = 3 pages. 20 items
        // give exactly 2, and no list gives 0.
        return books == null ? 0 : getItemCount() % 10 == 0 ? getItemCount() / 10 : getItemCount() / 10 + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookSmallViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookSmallViewHolder bookSmallViewHolder = (BookSmallViewHolder) holder;
        // Called with the bound position before setBean, passing the fixed values 4 and an empty
        // string.
        bookSmallViewHolder.bookItemView.setMobclickAgent(4, "", position);
        bookSmallViewHolder.bookItemView.setBean(activity, books.get(position));
    }

    private class BookSmallViewHolder extends RecyclerView.ViewHolder {

        private HBookItemSmallView bookItemView;

        public BookSmallViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }
}
