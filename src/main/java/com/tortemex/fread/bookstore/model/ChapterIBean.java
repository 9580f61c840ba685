/*
 * Holds the newest chapter's name and its chapterID, both strings; Serializable for Bundle or
 * Intent use.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * 书籍详情-最新章节
 */
public class ChapterIBean implements Serializable {

    /**
     * "chapterName": "新章节名",
     * "chapterID": "新章节id"
     */
    private String chapterName;

    private String chapterID;
}
