/*
 * Lets a tab bar ask its host for the tab count, titles and selected tab, and report selections
 * back.
 */
package com.tortemex.fread.bookstore.listener;

/**
 * 选择标签栏的数据与选中回调
 */
public interface TabSelectListener {

    int getCount();

    boolean isSelected(int position);

    /**
     * @param fromBuild true 为绘制标签时的选中，false 为用户点击
     */
    void setSelected(int position, boolean fromBuild);

    CharSequence getTitle(int position);
}
