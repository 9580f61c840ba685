/*
 * Keeps one preference string per audiobook, under audio_cache_ plus the book id, holding the
 * chapter id and the position joined by a bar; get splits it back at the last bar.
 */
package com.tortemex.fread.commonlib.database.dao;

import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.PrefUtils;

/** The last listening position of each audiobook, kept in the preferences. */
public class AudioBookCacheStore {

    private static final String KEY = "audio_cache_";
    private static final AudioBookCacheStore instance = new AudioBookCacheStore();

    public static AudioBookCacheStore getInstance() {
        return instance;
    }

    public void save(AudioBookCacheInfo info) {
        PrefUtils.putString(KEY + info.getBookId(), info.getChapterId() + "|" + info.getProgress());
    }

    /** The book's saved position, or null when none was saved. */
    public AudioBookCacheInfo get(String bookId) {
        String value = PrefUtils.getString(KEY + bookId);
        if (value == null || !value.contains("|")) {
            return null;
        }
        AudioBookCacheInfo info = new AudioBookCacheInfo();
        info.setBookId(bookId);
        // Splitting at the last bar keeps any bar inside the chapter id: "c|7|120" gives chapter
        // "c|7" and progress 120.
        info.setChapterId(value.substring(0, value.lastIndexOf('|')));
        // A tail that is not a whole number makes parseLong throw NumberFormatException.
        info.setProgress(Long.parseLong(value.substring(value.lastIndexOf('|') + 1)));
        return info;
    }
}
