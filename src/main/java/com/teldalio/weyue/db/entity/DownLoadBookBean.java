/*
 * Tracks a book download's task id, book id, source site and an int status coded by the five
 * constants; the class is marked deprecated.
 */
package com.teldalio.weyue.db.entity;

@Deprecated
public class DownLoadBookBean {
    /**
     * The status codes run from 1 to 5. The constructor and setStatus accept any int, so values
     * outside this range are stored as given.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_WAIT = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_FINISH = 5;
    private String taskId;
    private Long bookId;
    /**
     * volatile makes a status written on one thread visible to reads on other threads. The
     * STATUS_WAIT default applies only through the no-arg constructor, because the other
     * constructor overwrites it.
     */
    private volatile int status = STATUS_WAIT;
    private Integer fromWeb;
    private String webName;

    public DownLoadBookBean(String taskId, Long bookId, Integer fromWeb, String webName, int status) {
        this.taskId = taskId;
        this.bookId = bookId;
        this.fromWeb = fromWeb;
        this.webName = webName;
        this.status = status;
    }

    public Long getBookId() {
        return bookId;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getWebName() {
        return webName;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public DownLoadBookBean() {
    }
}
