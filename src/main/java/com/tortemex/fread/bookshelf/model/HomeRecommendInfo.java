/*
 * Holds the recommended books; FYShelfFragment maps each entry to a BookInfo and treats a null
 * list as none.
 */
package com.tortemex.fread.bookshelf.model;

import com.tortemex.fread.commonlib.model.RecommendBookInfo;

import java.util.List;

/** The reply of /api/bookshelf/recommend: the books recommended under the shelf. */
public class HomeRecommendInfo {

    private List<RecommendBookInfo> bookList;

    public List<RecommendBookInfo> getBookList() {
        return bookList;
    }
}
