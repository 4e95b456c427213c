/*
 * Result holder describing what a book needs updated. It carries the book id, the chapters whose
 * content must be fetched (as ids and as ChapterVo objects), the full chapter list with a count,
 * the last ten chapters and the last chapter title. It has only accessors, so nothing keeps the
 * count or the lists consistent with each other.
 */
package com.teldalio.weyue.book;

import java.util.List;

public class NeedUpdateInfoOutput {

	private Long bookId;
	private List<Long> needContentChapterIds;
	private List<ChapterVo> needContentList;
	/**
	 * A primitive int that defaults to 0, while the lists stay null until set. Readers should
	 * null-check the lists rather than rely on the count.
	 */
	private int chapterCount;
	private List<ChapterVo> chapterVoList;
	private List<ChapterVo> lastTenChapterList;
	private String lastChapterTitle;

	public Long getBookId() {
		return bookId;
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public List<ChapterVo> getChapterVoList() {
		return chapterVoList;
	}

	public String getLastChapterTitle() {
		return lastChapterTitle;
	}

	public List<ChapterVo> getLastTenChapterList() {
		return lastTenChapterList;
	}

	public List<Long> getNeedContentChapterIds() {
		return needContentChapterIds;
	}

	public List<ChapterVo> getNeedContentList() {
		return needContentList;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public void setChapterVoList(List<ChapterVo> chapterVoList) {
		this.chapterVoList = chapterVoList;
	}

	public void setLastChapterTitle(String lastChapterTitle) {
		this.lastChapterTitle = lastChapterTitle;
	}

	public void setLastTenChapterList(List<ChapterVo> lastTenChapterList) {
		this.lastTenChapterList = lastTenChapterList;
	}

	public void setNeedContentChapterIds(List<Long> needContentChapterIds) {
		this.needContentChapterIds = needContentChapterIds;
	}

	public void setNeedContentList(List<ChapterVo> needContentList) {
		this.needContentList = needContentList;
	}
}
