/*
 * Holds one book-caching task record: the book and its source site, the task's current state and
 * step, and chapter and cache counters. All fields are nullable wrapper or String fields reached
 * through plain getters and setters. Three constructors fill different subsets, and any field a
 * constructor skips stays null. Equality and hashing use only taskId, bookId, bookName, penName
 * and fromWeb, so two records that differ only in state, step or counters compare equal. The class
 * is Serializable with a fixed version ID, and its String constants name the state and step values
 * callers can store.
 */
package com.teldalio.weyue.db.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 缓存图书表
 */
public class DownBookBean implements Serializable {
    /**
     * Pinned so that instances serialized before a compatible field change still deserialize; if
     * the JVM computed it instead, any structural edit would change the ID and reject older
     * serialized data.
     */
    private static final long serialVersionUID = -5856239323212944457L;
    // taskState
    public static final String INIT = "INIT"; // 初始化任务
    public static final String START = "START"; // 启动任务
    public static final String STOP = "STOP"; // 停止任务
    public static final String DONE = "DONE"; // 完成结束任务

    /**
     * A second group of status strings beside the lifecycle set above; taskState is an
     * unconstrained String, so values from either group can be stored in it.
     */
    public static final String PROCESS = "PROCESS"; // 处理过程中
    public static final String WAIT = "WAIT"; // 等待中
    public static final String SUCCESS = "SUCCESS"; // 成功
    public static final String FAIL = "FAIL"; // 失败
    public static final String RESTART = "RESTART";// 重试

    // 缓存过程中的过程
    public static final String DOWN_CHAPTER = "DOWN_CHAPTER"; // 缓存阶段
    private String taskId; //任务ID
    private Long bookId;
    private String bookName;
    private String penName;
    private String fromUrl;  //url
    /**
     * Free-form String with no bound or check in this class.
     */
    private String taskStep;
    private Integer fromWeb;
    private String webCode;
    private String webName;
    private String taskState;
    /**
     * Null after the no-arg constructor; unboxing it to int then throws NullPointerException.
     */
    private Integer chapterTotal;
    private Integer cacheNumb; //本地缓存字数
    /**
     * These six fields, like taskStep, webCode, webName, taskState and the counters, play no part
     * in equals or hashCode.
     */
    private String origin;
    private String tocUrl;
    private String kind;
    private Integer type;
    private Integer originOrder;
    private String variable;

    /**
     * Sets the first twelve fields in declaration order; origin, tocUrl, kind, type, originOrder
     * and variable stay null until their setters run.
     */
    public DownBookBean(String taskId, Long bookId, String bookName, String penName, String fromUrl, String taskStep, Integer fromWeb, String webCode, String webName, String taskState, Integer chapterTotal, Integer cacheNumb) {
        this.taskId = taskId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.penName = penName;
        this.fromUrl = fromUrl;
        this.taskStep = taskStep;
        this.fromWeb = fromWeb;
        this.webCode = webCode;
        this.webName = webName;
        this.taskState = taskState;
        this.chapterTotal = chapterTotal;
        this.cacheNumb = cacheNumb;
    }

    /**
     * The identity check runs first, and the getClass comparison means a subclass instance never
     * equals a DownBookBean even when the fields match. Only the five listed fields are compared.
     * For example, two beans with taskId T1 and the same book fields but taskState START and DONE
     * return true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownBookBean that = (DownBookBean) o;
        return Objects.equals(taskId, that.taskId) &&
                Objects.equals(bookName, that.bookName) &&
                Objects.equals(bookId, that.bookId) &&
                Objects.equals(penName, that.penName) &&
                Objects.equals(fromWeb, that.fromWeb);
    }

    public Long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public Integer getCacheNumb() {
        return cacheNumb;
    }

    public Integer getChapterTotal() {
        return chapterTotal;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public String getKind() {
        return kind;
    }

    public String getOrigin() {
        return origin;
    }

    public Integer getOriginOrder() {
        return originOrder;
    }

    public String getPenName() {
        return penName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskState() {
        return taskState;
    }

    public String getTaskStep() {
        return taskStep;
    }

    public String getTocUrl() {
        return tocUrl;
    }

    public Integer getType() {
        return type;
    }

    public String getVariable() {
        return variable;
    }

    public String getWebCode() {
        return webCode;
    }

    public String getWebName() {
        return webName;
    }

    /**
     * Hashes the same five fields that equals compares, so equal objects get equal hashes. If any
     * of them changes while the bean sits in a HashSet or is a HashMap key, the bean stays in its
     * old bucket and lookups miss it.
     */
    @Override
    public int hashCode() {

        return Objects.hash(taskId, bookId, bookName, penName, fromWeb);
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCacheNumb(Integer cacheNumb) {
        this.cacheNumb = cacheNumb;
    }

    public void setChapterTotal(Integer chapterTotal) {
        this.chapterTotal = chapterTotal;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOriginOrder(Integer originOrder) {
        this.originOrder = originOrder;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public void setTaskStep(String taskStep) {
        this.taskStep = taskStep;
    }

    public void setTocUrl(String tocUrl) {
        this.tocUrl = tocUrl;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    /**
     * Every field stays null until its setter runs.
     */
    public DownBookBean() {
    }

    /**
     * Sets all eighteen fields. The parameter order matches field declaration order, so positional
     * arguments must follow it exactly.
     */
    public DownBookBean(String taskId, Long bookId, String bookName, String penName, String fromUrl, String taskStep, Integer fromWeb, String webCode, String webName, String taskState, Integer chapterTotal, Integer cacheNumb, String origin, String tocUrl, String kind, Integer type, Integer originOrder, String variable) {
        this.taskId = taskId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.penName = penName;
        this.fromUrl = fromUrl;
        this.taskStep = taskStep;
        this.fromWeb = fromWeb;
        this.webCode = webCode;
        this.webName = webName;
        this.taskState = taskState;
        this.chapterTotal = chapterTotal;
        this.cacheNumb = cacheNumb;
        this.origin = origin;
        this.tocUrl = tocUrl;
        this.kind = kind;
        this.type = type;
        this.originOrder = originOrder;
        this.variable = variable;
    }
}
