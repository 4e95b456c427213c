/*
 * Holds one book's reading position (chapter, title, page offset, last read time) together with
 * the book details shown beside it, as a plain mutable bean. It has no persistence annotation and
 * does not implement Serializable, unlike the entity classes next to it, so values reach it only
 * through its constructors and setters. Each getter returns its field unchanged and each setter
 * overwrites it with no checks.
 */
package com.teldalio.weyue.db.entity;

public class BookRecordBean {

    private String bookId;//加密书本Id
    /**
     * A primitive int, so a bean built with the no-argument constructor reads chapter 0, not null.
     */
    private int chapter;//阅读进度章节顺序
    private String chapterTitle;//阅读进度章节名称
    /**
     * Also a primitive int, defaulting to 0 when never set, so an unset position and the very
     * start of a chapter look the same.
     */
    private int pagePos;//阅读进度章节内位置
    private String lastRead;//最近一次阅读时间

    private String  bookName;  //书籍名称
    private String  penName;  //作者
    private String cover; //封面
    /**
     * The -1 initializer only holds for the no-argument constructor; the full constructor always
     * overwrites it, even with null.
     */
    private Integer fromWeb=-1;  //0=YQ, 1=XX(资源来自小区网站 2-用户本地上传
    private String webCode;
    private String webName;
    private String fromType; //书籍来源 网络 本地上传
    private String bookUrl;

    /**
     * Parameters follow the field declaration order. Passing null for fromWeb replaces the -1
     * default with null.
     */
    public BookRecordBean(String bookId, int chapter, String chapterTitle, int pagePos, String lastRead, String bookName,
            String penName, String cover, Integer fromWeb, String webCode, String webName, String fromType,
            String bookUrl) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.chapterTitle = chapterTitle;
        this.pagePos = pagePos;
        this.lastRead = lastRead;
        this.bookName = bookName;
        this.penName = penName;
        this.cover = cover;
        this.fromWeb = fromWeb;
        this.webCode = webCode;
        this.webName = webName;
        this.fromType = fromType;
        this.bookUrl = bookUrl;
    }



    public String getBookId() {
        return bookId;
    }



    public String getBookName() {
        return bookName;
    }



    public String getBookUrl() {
        return bookUrl;
    }



    public int getChapter() {
        return chapter;
    }



    public String getChapterTitle() {
        return chapterTitle;
    }



    public String getCover() {
        return cover;
    }



    public String getFromType() {
        return fromType;
    }



    /**
     * May return null after the full constructor or setFromWeb(null); unboxing that into an int
     * throws NullPointerException.
     */
    public Integer getFromWeb() {
        return fromWeb;
    }



    public String getLastRead() {
        return lastRead;
    }



    public int getPagePos() {
        return pagePos;
    }



    public String getPenName() {
        return penName;
    }



    public String getWebCode() {
        return webCode;
    }



    public String getWebName() {
        return webName;
    }



    public void setBookId(String bookId) {
        this.bookId = bookId;
    }



    public void setBookName(String bookName) {
        this.bookName = bookName;
    }



    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }



    public void setChapter(int chapter) {
        this.chapter = chapter;
    }



    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }



    public void setCover(String cover) {
        this.cover = cover;
    }



    public void setFromType(String fromType) {
        this.fromType = fromType;
    }



    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }



    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }



    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }



    public void setPenName(String penName) {
        this.penName = penName;
    }



    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }



    public void setWebName(String webName) {
        this.webName = webName;
    }



    /**
     * Leaves every String null, chapter and pagePos at 0 and fromWeb at -1.
     */
    public BookRecordBean() {
    }




}
