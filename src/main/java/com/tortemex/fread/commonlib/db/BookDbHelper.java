/*
 * Opens the fread_books.db SQLite file at version 1 and creates its three tables on first open;
 * the DAOs of this package reach it through getInstance and use its table names.
 */
package com.tortemex.fread.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.framework.AppContext;

/** The local book store: shelf rows, downloaded chapters and book directories. */
public class BookDbHelper extends SQLiteOpenHelper {

    static final String TABLE_SHELF = "book_shelf";
    static final String TABLE_CHAPTER = "book_chapter";
    static final String TABLE_DIRECTORY = "book_directory";

    private static BookDbHelper instance;
    private final Context context;

    /** One helper for the application that is running. */
    static synchronized BookDbHelper getInstance() {
        // A new helper is built when the cached one was made for a different context than the
        // current AppContext.context, so a helper is never reused across contexts.
        if (instance == null || instance.context != AppContext.context) {
            instance = new BookDbHelper(AppContext.context);
        }
        return instance;
    }

    private BookDbHelper(Context context) {
        super(context, "fread_books.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SHELF + " (bookId TEXT PRIMARY KEY, bookName TEXT, bookAuthor TEXT,"
                + " bookCoverPicUrl TEXT, chapterTotalSize INTEGER, createTime INTEGER, serial INTEGER,"
                + " readChapterNum INTEGER, type INTEGER, time INTEGER, isShelf INTEGER)");
        // The chapter and directory tables have no key, so one bookId and chapterNum pair can be
        // stored more than once; the DAOs delete by bookId only.
        db.execSQL("CREATE TABLE " + TABLE_CHAPTER + " (bookId TEXT, chapterNum INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_DIRECTORY + " (bookId TEXT, chapterNum INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
