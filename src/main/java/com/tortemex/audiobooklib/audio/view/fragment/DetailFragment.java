/*
 * Shows one album's text fields in a detail tab. newInstance puts the book and an index into the
 * fragment arguments, which Android keeps when it recreates the fragment. onCreateView reads the
 * book back from those arguments and fills five text views once. Each field falls back to the
 * no-data string when it is empty or its object is null. Nothing is redrawn later, so a changed
 * book needs a new fragment.
 */
package com.tortemex.audiobooklib.audio.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.fread.framework.utils.StringUtils;

/** The album's detail tab: its introduction, category, tags, latest chapter and copyright. */
public class DetailFragment extends Fragment {

    /**
     * Data goes into arguments rather than constructor parameters, so the book survives fragment
     * recreation.
     */
    public static DetailFragment newInstance(int index, BookIBean book) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("book_info", book);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
        // Read from the arguments on every view creation, so a recreated view shows the same book.
        BookIBean book = (BookIBean) getArguments().getSerializable("book_info");
        String none = getString(R.string.string_no_data);
        ((TextView) view.findViewById(R.id.tv_album_desc)).setText(StringUtils.isEmpty(book.getDesc()) ? none : book.getDesc());
        ((TextView) view.findViewById(R.id.tv_album_category)).setText(book.getCategory() == null ? none : book.getCategory().getClsName());
        ((TextView) view.findViewById(R.id.tv_album_tags)).setText(StringUtils.isEmpty(book.getTags()) ? none : book.getTags());
        ((TextView) view.findViewById(R.id.tv_album_latest)).setText(book.getLastestChapter() == null ? none : book.getLastestChapter().getChapterName());
        ((TextView) view.findViewById(R.id.tv_album_copyright)).setText(StringUtils.isEmpty(book.getCopyright()) ? none : book.getCopyright());
        return view;
    }
}
