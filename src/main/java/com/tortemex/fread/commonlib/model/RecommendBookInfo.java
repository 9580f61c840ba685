/*
 * Carries a recommended book between Android components as a Parcelable. writeToParcel writes the
 * seven fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The only constructor is protected, so outside subclasses every instance
 * comes from CREATOR.
 */
package com.tortemex.fread.commonlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBookInfo implements Parcelable {

    private int bookId;
    private String bookName;
    /**
     * Kept as an int, unlike the boolean in BookUpdateInfo, so callers interpret the flag
     * themselves.
     */
    private int isSerial;
    private String bookCoverUrl;
    private int chapterTotalSize;
    private int bookStatus;
    private int type;


    /**
     * Reads must match writeToParcel field for field and type for type. Adding, removing or
     * reordering a field in one place and not the other shifts every later value. For example,
     * swapping the two strings would put the cover URL into bookName.
     */
    protected RecommendBookInfo(Parcel in) {
        bookId = in.readInt();
        bookName = in.readString();
        isSerial = in.readInt();
        bookCoverUrl = in.readString();
        chapterTotalSize = in.readInt();
        bookStatus = in.readInt();
        type = in.readInt();
    }

    /**
     * Required by the Parcelable contract. The framework uses it to rebuild single objects and to
     * allocate arrays when a list or array of these is unparcelled.
     */
    public static final Creator<RecommendBookInfo> CREATOR = new Creator<RecommendBookInfo>() {
        @Override
        public RecommendBookInfo createFromParcel(Parcel in) {
            return new RecommendBookInfo(in);
        }

        @Override
        public RecommendBookInfo[] newArray(int size) {
            return new RecommendBookInfo[size];
        }
    };

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getIsSerial() {
        return isSerial;
    }

    public void setIsSerial(int isSerial) {
        this.isSerial = isSerial;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookId);
        // writeString accepts null, so bookName and bookCoverUrl may be null and read back as
        // null.
        dest.writeString(bookName);
        dest.writeInt(isSerial);
        dest.writeString(bookCoverUrl);
        dest.writeInt(chapterTotalSize);
        dest.writeInt(bookStatus);
        dest.writeInt(type);
    }
}
