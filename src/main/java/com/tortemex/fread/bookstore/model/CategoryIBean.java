/*
 * Holds a category's display name and its clsID, both strings; Serializable for Bundle or Intent
 * use.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * 书籍详情-书籍分类
 */
public class CategoryIBean implements Serializable {

    /**
     * "clsName": "都市",
     * "clsID": "4860a96b1fd74354a0ced08fb1dc4421"
     */
    private String clsName;

    private String clsID;
}
