/*
 * Models a recommendation list as RecommendListBean entries, each with a layout type, cover image,
 * link scheme, title, author, description and book id. The static recommend string is JSON text
 * with the same shape, a recommendList array of four entries. It can therefore be parsed into this
 * class by matching field names.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class RecommendBean {

    /**
     * Every entry has layoutType 2, and the bookIds run from "0" to "3". The keys match the
     * RecommendListBean fields exactly, so renaming a field breaks name-based parsing of this
     * text. The field is public, static and not final, so any code can replace it.
     */
    public static String recommend = "{\n" +
            "\t\t\"recommendList\": [{\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://res.reader.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10102\",\n" +
            "\t\t\t\"title\": \"自修吾到\",\n" +
            "\t\t\t\"author\": \"大话西游\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"0\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://res.reader.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10102\",\n" +
            "\t\t\t\"title\": \"自修吾到\",\n" +
            "\t\t\t\"author\": \"大话西游\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"1\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://res.reader.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10102\",\n" +
            "\t\t\t\"title\": \"自修吾到\",\n" +
            "\t\t\t\"author\": \"大话西游\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"2\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"layoutType\": 2,\n" +
            "\t\t\t\"coverImage\": \"https://res.reader.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"scheme\": \"fread://fyreader?type=audioBookDetail&id=10125\",\n" +
            "\t\t\t\"title\": \"糖婚\",\n" +
            "\t\t\t\"author\": \"蒋离子\",\n" +
            "\t\t\t\"desc\": \"简介\",\n" +
            "\t\t\t\"bookId\": \"3\"\n" +
            "\t\t}]\n" +
            "\t}";

    /**
     * Null until setRecommendList is called or a parser fills it.
     */
    private List<RecommendListBean> recommendList;

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendListBean> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * One entry. layoutType is an int while bookId is a string, matching the bare number and the
     * quoted text used in the recommend JSON.
     */
    public static class RecommendListBean {
        private int layoutType;
        private String coverImage;
        /**
         * Holds a custom-scheme URI whose query carries a type and an id, as in the recommend
         * JSON.
         */
        private String scheme;
        private String title;
        private String author;
        private String desc;
        private String bookId;

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }
    }
}
