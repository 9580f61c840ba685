/*
 * Tests ShelfHistoryManager's shared instance and the static BookActions store under Robolectric.
 * Manager calls answer through callbacks made by into, which file each result in a slot of results
 * and count the answers. A test therefore waits until all its callbacks have fired and then
 * inspects the results in call order.
 */
package com.tortemex.fread.bookview.shelf;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.commonlib.model.read.BookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfHistoryManagerTest {

    /**
     * One slot per callback in a test; answered counts how many have fired, so the wait knows when
     * all are in.
     */
    private final Object[] results = new Object[3];
    private int answered;

    private ShelfHistoryManager.Callback into(final int slot) {
        return new ShelfHistoryManager.Callback() {
            @Override
            public void onResult(Object object) {
                results[slot] = object;
                answered++;
            }
        };
    }

    /**
     * A minimal shelf book; the shelf lists by time, newest first.
     */
    private static BookInfo book(String id, String name, long time) {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        book.setBookName(name);
        book.setTime(time);
        return book;
    }

    /**
     * Two adds of id b1: the first answers null, and the second answers the stored book still
     * named "First", so the second add did not overwrite it. b2 carries the largest possible time
     * and so lists first.
     */
    @Test
    public void aBookIsAddedOnceThenReportedAsOnTheShelfAndTheShelfListsTheStoredBooks() throws Exception {
        ShelfHistoryManager shelf = ShelfHistoryManager.getInstance();
        shelf.addBook(book("b1", "First", 0), into(0));
        shelf.addBook(book("b1", "Renamed", 0), into(1));
        shelf.addBooks(Collections.singletonList(book("b2", "Second", Long.MAX_VALUE)));
        shelf.loadShelf(into(2));
        // All three answers are awaited, so the shelf list is read only after both adds have
        // answered too.
        await(() -> answered == 3);

        assertNull("a fresh add answers null", results[0]);
        assertEquals("the second add answers the stored book", "First", ((BookInfo) results[1]).getBookName());
        List<?> books = (List<?>) results[2];
        assertEquals(2, books.size());
        assertEquals("newest first", "b2", ((BookInfo) books.get(0)).getBookId());
        assertEquals("First", ((BookInfo) books.get(1)).getBookName());
    }

    @Test
    public void theReadChapterIsStoredAndRemovingABookDropsItsRowAndFolder() throws Exception {
        // saveBooks and saveChapterIndex take effect at once, so the chapter number reads back as
        // 7 without a wait.
        BookActions.saveBooks(Collections.singletonList(book("b3", "Third", 1)), true);
        BookActions.saveChapterIndex("b3", 7);
        assertEquals(7, BookActions.getBook("b3").getReadChapterNum());

        // A chapter file created inside the book's folder, so removal has a folder to delete.
        File chapter = new File(BookActions.getBookFilePath("b3", 1));
        chapter.getParentFile().mkdirs();
        assertTrue(chapter.createNewFile());

        ShelfHistoryManager.getInstance().removeBook("b3");
        // Removal finishes later, so the test waits for both the row and the folder to be gone.
        await(() -> BookActions.getBook("b3") == null && !chapter.getParentFile().exists());
        assertTrue(BookActions.getShelfBooks().isEmpty());
        assertFalse(chapter.exists());
    }
}
