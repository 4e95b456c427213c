/*
 * A plain bean with no persistence annotation. It carries one chapter record: book and chapter
 * numeric ids, title, order, the source key, chapter key and index it came from, a key type and a
 * catalog hash. It only stores values; the eleven-argument constructor and the setters assign
 * fields as given, and the getters return them.
 */
package com.teldalio.weyue.db.entity;

public class BookUpdateChapterBean {

/**
 * The record id is a String while bookId and chapterId are Long, so these ids cannot be compared
 * with each other directly.
 */
private String id;
private Long bookId;
private Long chapterId;
private String chapterTitle;
private Integer type;
/**
 * A Long object, so comparing two orders with == compares references. For example, two separate
 * Long values of 200 can be unequal under ==, so equals or longValue is needed.
 */
private Long  chapterOrder;
private String sourceKey;
private String sourceChapterKey;
private Integer sourceIndex;
private String keyType;
private String catalogHash; 


/**
 * The parameters match the field order. sourceKey and sourceChapterKey are adjacent Strings, so
 * swapping them still compiles.
 */
public BookUpdateChapterBean(String id, Long bookId, Long chapterId, String chapterTitle, Integer type,
        Long chapterOrder, String sourceKey, String sourceChapterKey, Integer sourceIndex, String keyType,
        String catalogHash) {
    this.id = id;
    this.bookId = bookId;
    this.chapterId = chapterId;
    this.chapterTitle = chapterTitle;
    this.type = type;
    this.chapterOrder = chapterOrder;
    this.sourceKey = sourceKey;
    this.sourceChapterKey = sourceChapterKey;
    this.sourceIndex = sourceIndex;
    this.keyType = keyType;
    this.catalogHash = catalogHash;
}


public Long getBookId() {
    return bookId;
}


public String getCatalogHash() {
    return catalogHash;
}


public Long getChapterId() {
    return chapterId;
}


public Long getChapterOrder() {
    return chapterOrder;
}


public String getChapterTitle() {
    return chapterTitle;
}


public String getId() {
    return id;
}


public String getKeyType() {
    return keyType;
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


public Integer getType() {
    return type;
}


public void setBookId(Long bookId) {
    this.bookId = bookId;
}


public void setCatalogHash(String catalogHash) {
    this.catalogHash = catalogHash;
}


public void setChapterId(Long chapterId) {
    this.chapterId = chapterId;
}


public void setChapterOrder(Long chapterOrder) {
    this.chapterOrder = chapterOrder;
}


public void setChapterTitle(String chapterTitle) {
    this.chapterTitle = chapterTitle;
}


public void setId(String id) {
    this.id = id;
}


public void setKeyType(String keyType) {
    this.keyType = keyType;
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


public void setType(Integer type) {
    this.type = type;
}


    /**
     * Leaves all eleven fields null; none has a default.
     */
    public BookUpdateChapterBean() {
    }

}
