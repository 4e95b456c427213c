/*
 * Holds one shelf book as a greenDAO entity: the unannotated fields become table columns, the
 * @Transient ones live only in memory, and the getters and setters are the only access. Nothing is
 * checked on the way in, so a new bean has null strings and Integers and false booleans until a
 * setter is called.
 */
package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * A book on the shelf. _id is the server book id, or name + pen name + web code for a book found
 * on a site, or the file path for a local TXT. Its chapters are stored in their own table
 * (BookChapterBean.bookId = _id); bookChapters holds the list loaded for reading.
 */
@Entity
public class CollBookBean {

    /**
     * The text key is the row's only identity for greenDAO, so two beans with the same _id stand
     * for the same stored book.
     */
    @Id
    private String _id;
    private String title;
    private String author;
    private String shortIntro;
    private String cover;
    private boolean hasCp; //本地没有章节目录，需从网络加载
    private String updated; //书籍更新时间
    private String lastRead; //最近一次阅读时间
    private String lastChapter;
    private boolean isUpdate; //有更新未读
    private boolean isLocal; //本地导入的书
    /**
     * Boxed, so besides -1 and a site id the value can also be null on a bean whose source was
     * never set.
     */
    private String fromType;
    private Integer fromWeb; //-1 接口来源，其他为书源网站Id
    private String webCode;
    private String webName;
    private String bookUrl;
    private String kind;
    private Integer type;
    private Integer originOrder;
    private String variable;
    private String tocUrl;
    private String origin;
    /**
     * Not a column: the chapter list is kept only on this in-memory bean, so a bean read back from
     * the database has it null until it is set again.
     */
    @Transient
    private List<BookChapterBean> bookChapters;
    /**
     * Kept out of the table like retentionRatio below; both are only ever written through their
     * setters and are not persisted.
     */
    @Transient
    private int latelyFollower;
    @Transient
    private double retentionRatio;

    /**
     * The no-argument constructor lets greenDAO and callers create an empty bean and fill it
     * through the setters.
     */
    public CollBookBean() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    /**
     * Reads isUpdate; setIsUpdate and setUpdate further down both write this same field.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }

    public String getWebCode() {
        return webCode;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOriginOrder() {
        return originOrder;
    }

    public void setOriginOrder(Integer originOrder) {
        this.originOrder = originOrder;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getTocUrl() {
        return tocUrl;
    }

    public void setTocUrl(String tocUrl) {
        this.tocUrl = tocUrl;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * Writes the same field as setIsUpdate, so either name marks or clears the unread update.
     */
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public void setRetentionRatio(double retentionRatio) {
        this.retentionRatio = retentionRatio;
    }
}
