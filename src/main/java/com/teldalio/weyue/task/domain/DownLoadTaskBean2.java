/*
 * Holds the state of one chapter-download task as a serializable bean: task id and name, the book
 * and source site it belongs to, current and last chapter numbers, the chapters still to fetch and
 * a size total. It carries no logic; every field is read and written through plain getters and
 * setters, so keeping the fields consistent with one another is left to callers.
 */
package com.teldalio.weyue.task.domain;

import com.teldalio.weyue.db.entity.BookChapterBean;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class DownLoadTaskBean2 implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the field layout does not
     * change.
     */
    private static final long serialVersionUID = 56423414313L; //序列号

    private String taskName;        //下载队列名称
    private int currentChapter = 0;//当前下载的章节号
    private int lastChapter = 0;//最后一章的章节号
    private List<BookChapterBean> bookChapterList;//剩下还需要下载的List
    /**
     * Volatile so a status written by one thread is seen by other threads reading it without a
     * lock; no other field here has that guarantee.
     */
    private volatile int status = 0;   //整个队列的状态
    private String taskId;
    private String bookId;
    private long size = 0;//文件大小
    private String webName;   //网站名称
    private Integer from_web;

    public List<BookChapterBean> getBookChapterList() {
        return bookChapterList;
    }

    public String getBookId() {
        return bookId;
    }

    public int getCurrentChapter() {
        return currentChapter;
    }

    public Integer getFrom_web() {
        return from_web;
    }

    public int getLastChapter() {
        return lastChapter;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getWebName() {
        return webName;
    }

    public void setBookChapterList(List<BookChapterBean> bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public void setFrom_web(Integer from_web) {
        this.from_web = from_web;
    }

    public void setLastChapter(int lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }
}
