/*
 * Bundles a list of BookInfo entries with a count, a title and a tag, and stores each value
 * exactly as given.
 */
package com.teldalio.weyue.model;

import com.teldalio.weyue.book.BookInfo;

import java.io.Serializable;
import java.util.List;

public class AdviceBook implements Serializable {

	/**
	 * Java serialization of an instance also writes this list and each of its elements, so both
	 * must be serializable at runtime; the getter returns the same list reference the setter
	 * stored.
	 */
	private List<BookInfo> adviceBooks;
	private int adviceNumber;
	private String adviceTitle;
	
	private int bookTag;

	public List<BookInfo> getAdviceBooks() {
		return adviceBooks;
	}

	public int getAdviceNumber() {
		return adviceNumber;
	}

	public String getAdviceTitle() {
		return adviceTitle;
	}

	public int getBookTag() {
		return bookTag;
	}



	public void setAdviceBooks(List<BookInfo> adviceBooks) {
		this.adviceBooks = adviceBooks;
	}

	public void setAdviceNumber(int adviceNumber) {
		this.adviceNumber = adviceNumber;
	}

	public void setAdviceTitle(String adviceTitle) {
		this.adviceTitle = adviceTitle;
	}

	public void setBookTag(int bookTag) {
		this.bookTag = bookTag;
	}

}
