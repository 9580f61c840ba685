/*
 * Maps BookInfo objects to rows of the book_shelf table and back: toValues builds the columns for
 * writes and query reads them for every lookup. Rows are keyed by bookId, so inserting a stored id
 * replaces the whole row, while the update methods change only the columns they set. Reads are
 * sorted by the time column, highest first, and isShelf is written but query does not load it into
 * BookInfo.
 */
package com.tortemex.fread.commonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import java.util.ArrayList;
import java.util.List;

/** The books on the local shelf, newest first. */
public class BookShelfDao {

    /** Stores each book, replacing a stored one with the same id; isShelf false marks a recommended book. */
    public void insertBooks(List<BookInfo> books, boolean isShelf) {
        SQLiteDatabase db = BookDbHelper.getInstance().getWritableDatabase();
        // One transaction for the whole list, so either every book is stored or, if an insert
        // throws, none is.
        db.beginTransaction();
        try {
            for (BookInfo book : books) {
                ContentValues values = toValues(book);
                // isShelf is not in toValues, so each write path sets it itself.
                values.put("isShelf", isShelf ? 1 : 0);
                // REPLACE removes the stored row with this bookId first, so a book inserted with
                // isShelf false turns an existing shelf row into a recommended one.
                db.insertWithOnConflict(BookDbHelper.TABLE_SHELF, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; after an
            // exception every insert of the batch is rolled back.
            db.endTransaction();
        }
    }

    /** Stores the chapter the book is read at. */
    public void updateBook(String bookId, int chapterIndex) {
        ContentValues values = new ContentValues();
        // Only readChapterNum changes; an unknown bookId matches no row and nothing is reported.
        values.put("readChapterNum", chapterIndex);
        BookDbHelper.getInstance().getWritableDatabase()
                .update(BookDbHelper.TABLE_SHELF, values, "bookId = ?", new String[]{bookId});
    }

    /** Stores the book's fields over its row; isShelf false marks a recommended book. */
    public void updateBook(BookInfo book, boolean isShelf) {
        // Unlike insertBooks this never adds a row: a book not yet stored stays absent.
        ContentValues values = toValues(book);
        values.put("isShelf", isShelf ? 1 : 0);
        BookDbHelper.getInstance().getWritableDatabase()
                .update(BookDbHelper.TABLE_SHELF, values, "bookId = ?", new String[]{book.getBookId()});
    }

    public void deleteBook(String bookId) {
        BookDbHelper.getInstance().getWritableDatabase()
                .delete(BookDbHelper.TABLE_SHELF, "bookId = ?", new String[]{bookId});
    }

    /** The stored book, or null when it is not on the shelf. */
    public BookInfo queryBook(String bookId) {
        List<BookInfo> books = query("bookId = ?", new String[]{bookId});
        // bookId is the primary key, so there is at most one match.
        return books.isEmpty() ? null : books.get(0);
    }

    /** The stored comic, or null when it is not on the shelf. */
    public ComicInfo queryComic(String bookId) {
        // Only two columns are read, so the returned ComicInfo has just its id and chapter total
        // set.
        Cursor cursor = BookDbHelper.getInstance().getReadableDatabase().query(BookDbHelper.TABLE_SHELF,
                new String[]{"bookId", "chapterTotalSize"}, "bookId = ?", new String[]{bookId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ComicInfo comic = new ComicInfo();
            comic.setBookId(cursor.getString(0));
            comic.setChapterTotalSize(cursor.getInt(1));
            return comic;
        } finally {
            cursor.close();
        }
    }

    /** Stores the comic's chapter total over its row; isShelf false marks a recommended book. */
    public void updateComic(ComicInfo comic, boolean isShelf) {
        ContentValues values = new ContentValues();
        values.put("chapterTotalSize", comic.getChapterTotalSize());
        values.put("isShelf", isShelf ? 1 : 0);
        BookDbHelper.getInstance().getWritableDatabase()
                .update(BookDbHelper.TABLE_SHELF, values, "bookId = ?", new String[]{comic.getBookId()});
    }

    public List<BookInfo> queryAllBooks() {
        return query(null, null);
    }

    private List<BookInfo> query(String selection, String[] selectionArgs) {
        List<BookInfo> books = new ArrayList<>();
        Cursor cursor = BookDbHelper.getInstance().getReadableDatabase()
                .query(BookDbHelper.TABLE_SHELF, null, selection, selectionArgs, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                BookInfo book = new BookInfo();
                book.setBookId(cursor.getString(cursor.getColumnIndexOrThrow("bookId")));
                book.setBookName(cursor.getString(cursor.getColumnIndexOrThrow("bookName")));
                book.setBookAuthor(cursor.getString(cursor.getColumnIndexOrThrow("bookAuthor")));
                book.setBookCoverPicUrl(cursor.getString(cursor.getColumnIndexOrThrow("bookCoverPicUrl")));
                book.setChapterTotalSize(cursor.getInt(cursor.getColumnIndexOrThrow("chapterTotalSize")));
                book.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
                // serial is stored as 1 or 0; any other stored value reads as false.
                book.setSerial(cursor.getInt(cursor.getColumnIndexOrThrow("serial")) == 1);
                book.setReadChapterNum(cursor.getInt(cursor.getColumnIndexOrThrow("readChapterNum")));
                book.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                book.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                books.add(book);
            }
        } finally {
            cursor.close();
        }
        return books;
    }

    /**
     * Every BookInfo column but isShelf; booleans become 1 or 0 because SQLite has no boolean
     * type.
     */
    private ContentValues toValues(BookInfo book) {
        ContentValues values = new ContentValues();
        values.put("bookId", book.getBookId());
        values.put("bookName", book.getBookName());
        values.put("bookAuthor", book.getBookAuthor());
        values.put("bookCoverPicUrl", book.getBookCoverPicUrl());
        values.put("chapterTotalSize", book.getChapterTotalSize());
        values.put("createTime", book.getCreateTime());
        values.put("serial", book.isSerial() ? 1 : 0);
        values.put("readChapterNum", book.getReadChapterNum());
        values.put("type", book.getType());
        values.put("time", book.getTime());
        return values;
    }
}
