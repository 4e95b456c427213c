/*
 * Carries the detail view of one book: author pen name, title, word count, id, type id,
 * introduction, two status codes, cover url and two chapter lists. The class only stores what its
 * setters receive; it computes nothing and keeps no link between fields.
 */
package com.teldalio.weyue.model;

import com.teldalio.weyue.book.ChapterVo;

import java.util.List;

public class BookDetailOutput {
	/**
	 * 作者名称
	 */
	private String penName;
	/**
	 * 书名
	 */
	private String bookName;
	/**
	 * 字数
	 */
	private Long contentNumb;
	/**
	 * 书的id
	 */
	private Long bookId;
	/**
	 * 书类型
	 */
	private Integer bookTypeId;
	/**
	 * 简介
	 */
	private String bookIntrodu;

	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 状态
	 */
	private Integer adviceStatus;

	private String bookHeaderUrl;

	/**
	 * Chapters are held twice, as plain strings here and as ChapterVo objects below; each setter
	 * replaces only its own list, so a caller that fills one must fill the other itself if both
	 * are read.
	 */
	private List<String> chapterList;
	private List<ChapterVo> chapterVoList;

	/**
	 * adviceStatus is a second status code kept apart from status, and the two getters never read
	 * each other's field.
	 */
	public Integer getAdviceStatus() {
		return adviceStatus;
	}

	public String getBookHeaderUrl() {
		return bookHeaderUrl;
	}

	public Long getBookId() {
		return bookId;
	}

	public String getBookIntrodu() {
		return bookIntrodu;
	}

	public String getBookName() {
		return bookName;
	}

	public Integer getBookTypeId() {
		return bookTypeId;
	}

	public List<String> getChapterList() {
		return chapterList;
	}

	public List<ChapterVo> getChapterVoList() {
		return chapterVoList;
	}

	public Long getContentNumb() {
		return contentNumb;
	}

	public String getPenName() {
		return penName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setAdviceStatus(Integer adviceStatus) {
		this.adviceStatus = adviceStatus;
	}

	public void setBookHeaderUrl(String bookHeaderUrl) {
		this.bookHeaderUrl = bookHeaderUrl;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setBookIntrodu(String bookIntrodu) {
		this.bookIntrodu = bookIntrodu;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookTypeId(Integer bookTypeId) {
		this.bookTypeId = bookTypeId;
	}

	public void setChapterList(List<String> chapterList) {
		this.chapterList = chapterList;
	}

	public void setChapterVoList(List<ChapterVo> chapterVoList) {
		this.chapterVoList = chapterVoList;
	}

	public void setContentNumb(Long contentNumb) {
		this.contentNumb = contentNumb;
	}

	public void setPenName(String penName) {
		this.penName = penName;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
