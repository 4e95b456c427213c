/*
 * Holds one chapter-caching record: the chapter's id, name and URL, the owning book's id and task
 * id, source site, state and origin, plus optional URL, index and tag fields. Only getters,
 * setters and three constructors act on it, with no validation. It defines no equals or hashCode,
 * so instances compare by identity, and unlike DownBookBean it is not Serializable.
 */
package com.teldalio.weyue.db.entity;

public class DownChapterBean {
    private String taskId;
    private Long chapterId;
    private String chapterName;
    private String chapterUrl;
    private Long bookId;
    /**
     * Kept as a String beside the numeric bookId; the class does not link the two or check them
     * against each other.
     */
    private String bookTaskId;
    private Integer fromWeb;
    private String taskState;
    private String origin;
    private String baseUrl;
    private String bookUrl;
    /**
     * Integer rather than int, so it is null when a constructor skips it; sorting by it or
     * unboxing it needs a null check.
     */
    private Integer index;
    private String resourceUrl;
    private String tag;

    /**
     * Fills the nine core fields; baseUrl, bookUrl, index, resourceUrl and tag stay null until
     * set.
     */
    public DownChapterBean(String taskId, Long chapterId, String chapterName, String chapterUrl, Long bookId, String bookTaskId, Integer fromWeb, String taskState, String origin) {
        this.taskId = taskId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterUrl = chapterUrl;
        this.bookId = bookId;
        this.bookTaskId = bookTaskId;
        this.fromWeb = fromWeb;
        this.taskState = taskState;
        this.origin = origin;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Long getBookId() {
        return bookId;
    }

    public String getBookTaskId() {
        return bookTaskId;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public Integer getIndex() {
        return index;
    }

    public String getOrigin() {
        return origin;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setBookTaskId(String bookTaskId) {
        this.bookTaskId = bookTaskId;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    /**
     * All fields start null.
     */
    public DownChapterBean() {
    }

    /**
     * Here origin is the last parameter, after tag, while the nine-argument constructor takes it
     * right after taskState. Swapping String positions still compiles, so argument order needs
     * care when switching between the two.
     */
    public DownChapterBean(String taskId, Long chapterId, String chapterName, String chapterUrl, Long bookId, String bookTaskId, Integer fromWeb, String taskState, String baseUrl, String bookUrl, Integer index, String resourceUrl, String tag, String origin) {
        this.taskId = taskId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterUrl = chapterUrl;
        this.bookId = bookId;
        this.bookTaskId = bookTaskId;
        this.fromWeb = fromWeb;
        this.taskState = taskState;
        this.baseUrl = baseUrl;
        this.bookUrl = bookUrl;
        this.index = index;
        this.resourceUrl = resourceUrl;
        this.tag = tag;
        this.origin = origin;
    }
}
