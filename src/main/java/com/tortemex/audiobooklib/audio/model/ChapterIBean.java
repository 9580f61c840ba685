/*
 * Serializable, read-only holder of one chapter name, which DetailFragment shows as the album's
 * latest chapter.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/** An album's latest chapter. */
public class ChapterIBean implements Serializable {

    private String chapterName;

    public String getChapterName() {
        return chapterName;
    }
}
