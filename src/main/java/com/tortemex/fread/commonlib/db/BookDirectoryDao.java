/*
 * Deletes every chapter-directory row of one book from the book_directory table.
 */
package com.tortemex.fread.commonlib.db;

/** Rows of the books' chapter directories. */
public class BookDirectoryDao {

    public void deleteByBookId(String bookId) {
        BookDbHelper.getInstance().getWritableDatabase()
                .delete(BookDbHelper.TABLE_DIRECTORY, "bookId = ?", new String[]{bookId});
    }
}
