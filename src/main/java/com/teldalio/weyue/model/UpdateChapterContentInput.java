/*
 * Write-only holder: ids, title and text are set one by one and nothing here reads them back, so
 * any field left unset stays null.
 */
package com.teldalio.weyue.model;

/** A chapter's text sent to the server by ChapterUploadTask (v1 upload). */
public class UpdateChapterContentInput {

    private Long bookId;
    private Long chapterId;
    private String chapterTitle;
    private String content;

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
