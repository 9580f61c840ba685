/*
 * Deletes every downloaded-chapter row of one book from the book_chapter table.
 */
package com.tortemex.fread.commonlib.db;

/** Rows of the downloaded chapters. */
public class BookChapterDao {

    public void deleteByBookId(String bookId) {
        BookDbHelper.getInstance().getWritableDatabase()
                .delete(BookDbHelper.TABLE_CHAPTER, "bookId = ?", new String[]{bookId});
    }
}
