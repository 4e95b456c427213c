/*
 * Holds a book's metadata as a serializable bean and converts it to and from three other shapes: a
 * reading-record bean, a collected-book bean and the script-side Book entity. coverBookRecordBean
 * and coverCollBookBean build a new instance from a stored bean, copying fields and parsing the id
 * only when it is numeric. coverJsBook and createCollBookBean go the other way. getCollBookBean
 * caches the first createCollBookBean result in mCollBookBean, so fields changed after that call
 * do not reach the cached bean. The remaining members are plain accessors.
 */
package com.teldalio.weyue.book;

import com.teldalio.weyue.db.entity.BookRecordBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.spider.js.data.entities.Book;
import com.teldalio.weyue.utils.AppTextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookInfo implements Serializable {

    private Long bookId;
    private String bookName;
    private Long authorId;
    private String penName;
    private String bookUrl;
    private String bookHeaderUrl;
    private String bookIntrodu;
    private Long contentNumb;
    private Long clickNumb;
    private Long collectionNumb;
    private Integer bookStatus;
    private String bookStatusName;
    private Integer bookLevel;
    private String bookLevelName;
    private String lastChapterTitle;
    private String chapterTitle;
    private Integer bookTypeId;
    private String bookTypeName;
    private String createDate;
    private String updateDate;
    private String isMark;
    private Integer markNumb;
    private Float mark;
    private Long userId;
    private Integer status;
    private Integer cachStatus;
    /**
     * Starts at -1 rather than null. Both cover factories overwrite it with whatever the source
     * bean returns, and createCollBookBean passes it on unchanged.
     */
    private Integer fromWeb = -1;
    private String fromType;
    private String webName;
    private String webCode;

    /**
     * Primitive flags, false by default. None of the converters here read or write this field or
     * select.
     */
    private boolean collect;

    private Integer type;
    private String origin;

    private Integer originOrder;
    private String kind;

    private String tocUrl;

    private String variable;

    private boolean select;

    /**
     * Starts as an empty ArrayList, so getSubBookList returns a non-null list unless
     * setSubBookList was given null.
     */
    private List<BookInfo> subBookList = new ArrayList<>();

    /**
     * This flag and the next one are boxed Booleans left null until set. Code that unboxes either
     * one as a boolean must handle null, or it gets a NullPointerException.
     */
    private Boolean webOffline; //web是不是已下线

    private Boolean favoriteOfflinePlaceholder; //是否是已下线书籍占位书籍

    /**
     * Copies the identity, display and source fields from a reading record. Intro, update date,
     * kind, tocUrl, origin, type, originOrder and variable are not copied and stay null, so
     * coverJsBook on the result yields a Book without them.
     */
    public static BookInfo coverBookRecordBean(BookRecordBean bookRecordBean) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setFromWeb(bookRecordBean.getFromWeb());
        bookInfo.setWebCode(bookRecordBean.getWebCode());
        bookInfo.setBookName(bookRecordBean.getBookName());
        // Only ids that AppTextUtils.isNumeric accepts are parsed, since Long.valueOf throws
        // NumberFormatException on non-digit text. An id it rejects leaves bookId null, which
        // later makes createCollBookBean build a composite id.
        if (AppTextUtils.isNumeric(bookRecordBean.getBookId())) {
            bookInfo.setBookId(Long.valueOf(bookRecordBean.getBookId()));
        }
        bookInfo.setPenName(bookRecordBean.getPenName());
        bookInfo.setBookHeaderUrl(bookRecordBean.getCover());
        bookInfo.setFromType(bookRecordBean.getFromType());
        bookInfo.setWebCode(bookRecordBean.getWebCode());
        bookInfo.setWebName(bookRecordBean.getWebName());
        bookInfo.setBookUrl(bookRecordBean.getBookUrl());
        return bookInfo;
    }

    /**
     * Gives a fuller mapping than coverBookRecordBean. It also carries intro, update date and the
     * script-source fields (kind, variable, tocUrl, origin, type, originOrder) that coverJsBook
     * needs to rebuild a Book. For the fields both methods touch, it mirrors createCollBookBean.
     */
    public static BookInfo coverCollBookBean(CollBookBean collBookBean) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setFromWeb(collBookBean.getFromWeb());
        bookInfo.setWebCode(collBookBean.getWebCode());
        bookInfo.setBookName(collBookBean.getTitle());
        // Uses the same numeric rule as the record variant. A bean whose _id was composed from
        // name, pen name and web code gets a null bookId back unless that text passes isNumeric.
        if (AppTextUtils.isNumeric(collBookBean.get_id())) {
            bookInfo.setBookId(Long.valueOf(collBookBean.get_id()));
        }
        bookInfo.setPenName(collBookBean.getAuthor());
        bookInfo.setBookIntrodu(collBookBean.getShortIntro());
        bookInfo.setBookHeaderUrl(collBookBean.getCover());
        bookInfo.setUpdateDate(collBookBean.getUpdated());
        bookInfo.setFromType(collBookBean.getFromType());
        bookInfo.setWebCode(collBookBean.getWebCode());
        bookInfo.setWebName(collBookBean.getWebName());
        bookInfo.setFromWeb(collBookBean.getFromWeb());
        bookInfo.setBookUrl(collBookBean.getBookUrl());
        bookInfo.setKind(collBookBean.getKind());
        bookInfo.setVariable(collBookBean.getVariable());
        bookInfo.setTocUrl(collBookBean.getTocUrl());
        bookInfo.setOrigin(collBookBean.getOrigin());
        bookInfo.setType(collBookBean.getType());
        bookInfo.setOriginOrder(collBookBean.getOriginOrder());
        return bookInfo;
    }

    /**
     * Maps onto the script Book entity and renames fields along the way: bookName to name, penName
     * to author, webName to originName, bookHeaderUrl to coverUrl, bookIntrodu to intro,
     * lastChapterTitle to latestChapterTitle. bookId, fromWeb and webCode are not carried over.
     */
    public Book coverJsBook() {
        Book book = new Book();
        book.setName(getBookName());
        book.setAuthor(getPenName());
        book.setKind(getKind());
        book.setBookUrl(getBookUrl());
        book.setOrigin(getOrigin());
        book.setOriginName(getWebName());
        book.setType(getType());
        book.setLatestChapterTitle(getLastChapterTitle());
        book.setCoverUrl(getBookHeaderUrl());
        book.setIntro(getBookIntrodu());
        book.setTocUrl(getTocUrl());
        book.setOriginOrder(getOriginOrder());
        book.setVariable(getVariable());
        return book;
    }

    /**
     * Builds a new bean on every call. getCollBookBean is the caching entry point.
     */
    public CollBookBean createCollBookBean() {
        CollBookBean collBookBean = new CollBookBean();
        // Without a numeric id, the _id is a plain concatenation of name, pen name and web code.
        // For example, "Dune", "Herbert" and "abc" give "DuneHerbertabc", and any null part
        // becomes the text "null". With bookId 12345 the _id is "12345".
        if (getBookId() == null) {
            collBookBean.set_id(getBookName() + getPenName() + getWebCode());
        } else {
            collBookBean.set_id(getBookId() + "");
        }

        collBookBean.setTitle(getBookName());
        collBookBean.setAuthor(getPenName());
        collBookBean.setShortIntro(getBookIntrodu());
        collBookBean.setCover(getBookHeaderUrl());
        // Nothing in this class supplies a follower count or retention ratio, so both are fixed at
        // zero (0 and 0.0).
        collBookBean.setLatelyFollower(0);
        collBookBean.setRetentionRatio(Double.parseDouble("0"));
        collBookBean.setUpdated(getUpdateDate());
        collBookBean.setFromType(getFromType());

        collBookBean.setWebCode(getWebCode());
        collBookBean.setWebName(getWebName());
        collBookBean.setBookUrl(getBookUrl());
        collBookBean.setFromWeb(getFromWeb());
        collBookBean.setKind(getKind());
        collBookBean.setType(getType());
        collBookBean.setOriginOrder(getOriginOrder());
        collBookBean.setVariable(getVariable());

        collBookBean.setTocUrl(getTocUrl());
        collBookBean.setOrigin(getOrigin());
        return collBookBean;
    }

    /**
     * Written only by getCollBookBean and never cleared by any setter, so it keeps the field
     * values from the first call.
     */
    private CollBookBean mCollBookBean;

    /**
     * Creates the bean lazily on first use and returns the same instance afterwards. Changing
     * bookName, for example, after the first call does not change the returned bean's title.
     */
    public CollBookBean getCollBookBean(){
        if(mCollBookBean==null){
            mCollBookBean = createCollBookBean();
        }
        return mCollBookBean;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public String getBookHeaderUrl() {
        return bookHeaderUrl;
    }

    public Long getBookId() {
        return bookId;
    }

    public String getBookIntrodu() {
        return bookIntrodu;
    }

    public Integer getBookLevel() {
        return bookLevel;
    }

    public String getBookLevelName() {
        return bookLevelName;
    }

    public String getBookName() {
        return bookName;
    }

    public Integer getBookStatus() {
        return bookStatus;
    }

    public String getBookStatusName() {
        return bookStatusName;
    }

    public Integer getBookTypeId() {
        return bookTypeId;
    }

    public String getBookTypeName() {
        return bookTypeName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public Integer getCachStatus() {
        return cachStatus;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public Long getClickNumb() {
        return clickNumb;
    }

    public Long getCollectionNumb() {
        return collectionNumb;
    }

    public Long getContentNumb() {
        return contentNumb;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Boolean getFavoriteOfflinePlaceholder() {
        return favoriteOfflinePlaceholder;
    }

    public String getFromType() {
        return fromType;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public String getIsMark() {
        return isMark;
    }

    public String getKind() {
        return kind;
    }

    public String getLastChapterTitle() {
        return lastChapterTitle;
    }

    public Float getMark() {
        return mark;
    }

    public Integer getMarkNumb() {
        return markNumb;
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

    public Integer getStatus() {
        return status;
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it change this object.
     */
    public List<BookInfo> getSubBookList() {
        return subBookList;
    }

    public String getTocUrl() {
        return tocUrl;
    }

    public Integer getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public Long getUserId() {
        return userId;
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

    public Boolean getWebOffline() {
        return webOffline;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public void setBookHeaderUrl(String bookHeaderUrl) {
        this.bookHeaderUrl = bookHeaderUrl;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setBookIntrodu(String bookIntrodu) {
        this.bookIntrodu = bookIntrodu;
    }

    public void setBookLevel(Integer bookLevel) {
        this.bookLevel = bookLevel;
    }

    public void setBookLevelName(String bookLevelName) {
        this.bookLevelName = bookLevelName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookStatus(Integer bookStatus) {
        this.bookStatus = bookStatus;
    }

    public void setBookStatusName(String bookStatusName) {
        this.bookStatusName = bookStatusName;
    }

    public void setBookTypeId(Integer bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public void setBookTypeName(String bookTypeName) {
        this.bookTypeName = bookTypeName;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setCachStatus(Integer cachStatus) {
        this.cachStatus = cachStatus;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setClickNumb(Long clickNumb) {
        this.clickNumb = clickNumb;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public void setCollectionNumb(Long collectionNumb) {
        this.collectionNumb = collectionNumb;
    }

    public void setContentNumb(Long contentNumb) {
        this.contentNumb = contentNumb;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFavoriteOfflinePlaceholder(Boolean favoriteOfflinePlaceholder) {
        this.favoriteOfflinePlaceholder = favoriteOfflinePlaceholder;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLastChapterTitle(String lastChapterTitle) {
        this.lastChapterTitle = lastChapterTitle;
    }

    public void setMark(Float mark) {
        this.mark = mark;
    }

    public void setMarkNumb(Integer markNumb) {
        this.markNumb = markNumb;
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

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubBookList(List<BookInfo> subBookList) {
        this.subBookList = subBookList;
    }

    public void setTocUrl(String tocUrl) {
        this.tocUrl = tocUrl;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public void setWebOffline(Boolean webOffline) {
        this.webOffline = webOffline;
    }


}
