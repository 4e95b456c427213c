/*
 * Stores one download queue as a row; taskName is the primary key, so a second save under a name
 * already present targets the same row.
 */
package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A download queue kept across restarts, keyed by its queue name.
 */
@Entity
public class DownloadTaskBean {

    @Id
    private String taskName; //下载队列名称
    private String bookId;
    /**
     * Primitive int, so a new bean starts at status 0 until one is set.
     */
    private int status; //整个队列的状态

    public DownloadTaskBean() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
