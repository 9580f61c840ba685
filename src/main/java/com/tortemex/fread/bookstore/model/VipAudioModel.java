/*
 * Wraps one page of VIP audiobooks as BookStoreCellBean entries, read through getList.
 */
package com.tortemex.fread.bookstore.model;

import java.util.List;

/**
 * One page of VIP audiobooks, each a bookstore cell.
 */
public class VipAudioModel {

    private List<BookStoreCellBean> list;

    public List<BookStoreCellBean> getList() {
        return list;
    }
}
