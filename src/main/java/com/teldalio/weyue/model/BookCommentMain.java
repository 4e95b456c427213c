/*
 * Pairs a list of BookCommentDo comments with a separate Long count; neither is derived from the
 * other, so count need not equal the list size.
 */
package com.teldalio.weyue.model;

import java.util.List;

public class BookCommentMain {

	private List<BookCommentDo> bookCommentDos;
	private Long count;
	public List<BookCommentDo> getBookCommentDos() {
		return bookCommentDos;
	}

	public Long getCount() {
		return count;
	}

	public void setBookCommentDos(List<BookCommentDo> bookCommentDos) {
		this.bookCommentDos = bookCommentDos;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
