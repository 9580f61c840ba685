/*
 * Runs bookshelf database and file work through AsyncRunner, reached through one lazily created
 * shared instance. Each method does its work in doInBackground, mostly by calling BookActions.
 * loadShelf, loadBook and addBook hand their result to an optional Callback from onPostExecute,
 * while the other methods ignore the result.
 */
package com.tortemex.fread.bookview.shelf;

import com.melrevia.common.utils.AsyncRunner;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookview.view.download.manager.DownloadEventFactory;
import com.tortemex.fread.commonlib.db.BookShelfDao;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地书架操作管理类
 */
public class ShelfHistoryManager {

	private static ShelfHistoryManager instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static ShelfHistoryManager getInstance() {
		if (instance == null) {
			instance = new ShelfHistoryManager();
		}
		return instance;
	}

	/**
	 * Receives the result as a plain Object: whatever getShelfBooks returns from loadShelf, or a
	 * BookInfo or null from loadBook and addBook.
	 */
	public interface Callback {
		void onResult(Object object);
	}

	public void loadShelf(final Callback callback) {
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				return BookActions.getShelfBooks();
			}

			@Override
			public void onPostExecute(Object object) {
				// A null callback is allowed; the shelf is still queried and the result is
				// discarded.
				if (callback != null) {
					callback.onResult(object);
				}
			}
		});
	}

	public void loadBook(final String bookId, final Callback callback) {
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				return BookActions.getBook(bookId);
			}

			@Override
			public void onPostExecute(Object object) {
				if (callback != null) {
					callback.onResult(object);
				}
			}
		});
	}

	public void removeBook(final String bookId) {
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				// DownloadEventFactory drops the book first, then the shelf row is deleted, then
				// the chapter, directory and file data, all within one background task.
				DownloadEventFactory.getInstance().removeBook(bookId);
				BookActions.deleteBook(bookId);
				BookActions.deleteBookFiles(bookId);
				return null;
			}

			@Override
			public void onPostExecute(Object object) {
			}
		});
	}

	public void addBook(final BookInfo book, final Callback callback) {
		LogUtils.info("addShelfHistory");
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				BookShelfDao bookShelfDao = new BookShelfDao();
				// An existing row wins: the stored BookInfo is returned unchanged and the passed
				// book is not written. The callback therefore gets the stored copy for a known
				// book and null for a newly added one.
				BookInfo bookInfo = bookShelfDao.queryBook(book.getBookId());
				if (bookInfo != null) {
					return bookInfo;
				} else if (book != null) {
					List<BookInfo> bookInfos = new ArrayList<>();
					bookInfos.add(book);
					// The time stamp is set on the passed object before it is saved with isShelf
					// true.
					book.setTime(CommonUtils.getCurrentTime());
					BookActions.saveBooks(bookInfos, true);
					return null;
				}
				return null;
			}

			@Override
			public void onPostExecute(Object object) {
				if (callback != null) {
					callback.onResult(object);
				}
			}
		});
	}

	public void updateRecommendHistory(final String bookId) {
		LogUtils.info("updateShelfRecommendHistory");
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				// Resets the stored chapter index to 0 and then logs the row as read back.
				BookActions.saveChapterIndex(bookId, 0);
				LogUtils.debug(BookActions.getBook(bookId));
				return null;
			}

			@Override
			public void onPostExecute(Object object) {
			}
		});
	}

	public void addBooks(final List<BookInfo> books) {
		LogUtils.info("addShelfHistoryList");
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				BookActions.saveBooks(books, true);
				return null;
			}

			@Override
			public void onPostExecute(Object object) {
			}
		});
	}

	public void addRecommendBooks(final List<BookInfo> books) {
		LogUtils.info("addRecommandShelfHistoryList");
		new AsyncRunner(new AsyncRunner.Task() {
			@Override
			public Object doInBackground() {
				// Follows the same path as addBooks, but the books are stored with isShelf false.
				BookActions.saveRecommendBooks(books);
				return null;
			}

			@Override
			public void onPostExecute(Object object) {
			}
		});
	}

}
