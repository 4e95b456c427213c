/*
 * Carries a book id plus two chapter lists, one of plain strings and one of ChapterVo objects. The
 * getters return the stored lists themselves, so changes made through them show up in this object.
 */
package com.teldalio.weyue.model;

import com.teldalio.weyue.book.ChapterVo;

import java.util.List;

public class SaveChapterListInput {

    private List<String> chapterList;

    private Long bookId;

    //进来的目录可能和原来的有差距，
    private List<ChapterVo> compareChapterList;

    public Long getBookId() {
        return bookId;
    }

    public List<String> getChapterList() {
        return chapterList;
    }

    public List<ChapterVo> getCompareChapterList() {
        return compareChapterList;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setChapterList(List<String> chapterList) {
        this.chapterList = chapterList;
    }

    public void setCompareChapterList(List<ChapterVo> compareChapterList) {
        this.compareChapterList = compareChapterList;
    }
}
