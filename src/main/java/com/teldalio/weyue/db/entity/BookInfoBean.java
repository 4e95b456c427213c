package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

@Entity(nameInDb = "book_info")
public class BookInfoBean implements Serializable{

    private static final long serialVersionUID = -3819901798350959948L;
    @Id
    private String Id;
    private Long bookId;//区别资源网站记录唯一id
    private String  bookName;  //书籍名称
    private String  penName;  //作者
    private String fromType; //书籍来源 网络 本地上传
    private String updateDate;
    private String webCode;
    private String webName;
    private Integer fromWeb=-1;  //0=YQ, 1=XX(资源来自小区网站 2-用户本地上传
    private String bizType;
    private String bookUrl;
    private String origin;
    private String tocUrl;
    private String kind;
    private Integer type;
    private Integer originOrder;
    private String variable;
    

    public BookInfoBean(String id, Long bookId, String bookName, String penName, String fromType, String updateDate,
            String webCode, String webName, Integer fromWeb, String bizType, String bookUrl) {
        Id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.penName = penName;
        this.fromType = fromType;
        this.updateDate = updateDate;
        this.webCode = webCode;
        this.webName = webName;
        this.fromWeb = fromWeb;
        this.bizType = bizType;
        this.bookUrl = bookUrl;
    }


    public String getBizType() {
        return bizType;
    }


    public Long getBookId() {
        return bookId;
    }


    public String getBookName() {
        return bookName;
    }


    public String getBookUrl() {
        return bookUrl;
    }


    public String getFromType() {
        return fromType;
    }


    public Integer getFromWeb() {
        return fromWeb;
    }


    public String getId() {
        return Id;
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


    public String getTocUrl() {
        return tocUrl;
    }


    public Integer getType() {
        return type;
    }


    public String getUpdateDate() {
        return updateDate;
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


    public void setBizType(String bizType) {
        this.bizType = bizType;
    }


    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }


    public void setBookName(String bookName) {
        this.bookName = bookName;
    }


    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }


    public void setFromType(String fromType) {
        this.fromType = fromType;
    }


    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }


    public void setId(String Id) {
        this.Id = Id;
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


    public void setTocUrl(String tocUrl) {
        this.tocUrl = tocUrl;
    }


    public void setType(Integer type) {
        this.type = type;
    }


    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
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


    @Generated(hash = 68893860)
    public BookInfoBean() {
    }


    // The four values passed before origin are accepted but not stored.
    public BookInfoBean(String Id, Long bookId, String bookName, String penName,
            String fromType, String updateDate, String webCode, String webName,
            Integer fromWeb, String bizType, String bookUrl, String ignoredText1, Integer ignoredNumber,
            String ignoredText2, String ignoredText3, String origin) {
        this.Id = Id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.penName = penName;
        this.fromType = fromType;
        this.updateDate = updateDate;
        this.webCode = webCode;
        this.webName = webName;
        this.fromWeb = fromWeb;
        this.bizType = bizType;
        this.bookUrl = bookUrl;
        this.origin = origin;
    }


    @Generated(hash = 1929920382)
    public BookInfoBean(String Id, Long bookId, String bookName, String penName,
            String fromType, String updateDate, String webCode, String webName,
            Integer fromWeb, String bizType, String bookUrl, String origin, String tocUrl,
            String kind, Integer type, Integer originOrder, String variable) {
        this.Id = Id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.penName = penName;
        this.fromType = fromType;
        this.updateDate = updateDate;
        this.webCode = webCode;
        this.webName = webName;
        this.fromWeb = fromWeb;
        this.bizType = bizType;
        this.bookUrl = bookUrl;
        this.origin = origin;
        this.tocUrl = tocUrl;
        this.kind = kind;
        this.type = type;
        this.originOrder = originOrder;
        this.variable = variable;
    }

}
