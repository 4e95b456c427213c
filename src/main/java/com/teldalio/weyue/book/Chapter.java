/*
 * Mutable holder for one chapter. It keeps ids linking the chapter to a book and a volume, its
 * title, content text, URL and catalog hash, the source key, index and title fields, creation and
 * update dates, a user id and a status. It has only accessors and, unlike BookInfo, does not
 * implement Serializable.
 */
package com.teldalio.weyue.book;

public class Chapter {

	private Long chapterId;
	/**
	 * Kept apart from chapterId. Nothing here derives one from the other or keeps the two in step.
	 */
	private Long serverChapterOrder;
	private Long bookId;
	private Long volumeId;
	private String bookName;
	private String chapterTitle;
	private String chapterContent;
	private String chapterUrl;
	private String catalogHash;
	/**
	 * An Integer here, while BookInfo declares its contentNumb as a Long, so copying between them
	 * needs an explicit conversion.
	 */
	private Integer contentNumb;
	private Integer sourceIndex;
	/**
	 * sourceKey, sourceIndex and sourceChapterKey share names and types with fields in ChapterVo,
	 * but nothing here copies between the two classes.
	 */
	private String sourceKey;

	private String sourceChapterKey;

	private String sourceTitle;

	private String createDate;
	private String updateDate;
	private Long userId;
	private Integer status;

	/**
	 * Stored as plain data. No method in this class reads it or uses it to build anything.
	 */
	private String tableName;

	public Long getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getCatalogHash() {
		return catalogHash;
	}

	public String getChapterContent() {
		return chapterContent;
	}

	public Long getChapterId() {
		return chapterId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public String getChapterUrl() {
		return chapterUrl;
	}

	public Integer getContentNumb() {
		return contentNumb;
	}

	public String getCreateDate() {
		return createDate;
	}

	public Long getServerChapterOrder() {
		return serverChapterOrder;
	}

	public String getSourceChapterKey() {
		return sourceChapterKey;
	}

	public Integer getSourceIndex() {
		return sourceIndex;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public String getSourceTitle() {
		return sourceTitle;
	}

	public Integer getStatus() {
		return status;
	}

	public String getTableName() {
		return tableName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getVolumeId() {
		return volumeId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setCatalogHash(String catalogHash) {
		this.catalogHash = catalogHash;
	}

	public void setChapterContent(String chapterContent) {
		this.chapterContent = chapterContent;
	}

	public void setChapterId(Long chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}

	public void setContentNumb(Integer contentNumb) {
		this.contentNumb = contentNumb;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setServerChapterOrder(Long serverChapterOrder) {
		this.serverChapterOrder = serverChapterOrder;
	}

	public void setSourceChapterKey(String sourceChapterKey) {
		this.sourceChapterKey = sourceChapterKey;
	}

	public void setSourceIndex(Integer sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setVolumeId(Long volumeId) {
		this.volumeId = volumeId;
	}
}
