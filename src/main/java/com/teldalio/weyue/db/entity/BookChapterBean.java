package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

@Entity(nameInDb = "book_chapter")
public class BookChapterBean implements Serializable{

    private static final long serialVersionUID = 56423411313L;

    @Id
    private String Id;
    private String chapterId;
    private Long orderId;//章节id 按照顺序进行编号，来源于小说网站
    private String  title;  //章节名称
    private String  taskName;  //对应下载任务name
    private String bookId;//区别资源网站不同接口情况 字符串类型
    private int status;
    private String baseUrl;
    private String bookUrl;
    private String fromUrl;
    private String tag;
    private Integer index; //资源网站数据列表index
    private String resourceUrl;//资源访问url
    private String origin;
    //0-源站可用 1-源站无法阅读
    private boolean unreadble;
    private Integer web;



    @Generated(hash = 272768995)
    public BookChapterBean() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    public String getBookId() {
        return bookId;
    }


    public String getBookUrl() {
        return bookUrl;
    }


    public String getChapterId() {
        return chapterId;
    }


    public String getFromUrl() {
        return fromUrl;
    }


    public String getId() {
        return Id;
    }


    public Integer getIndex() {
        return index;
    }


    public Long getOrderId() {
        return orderId;
    }


    public String getOrigin() {
        return origin;
    }


    public String getResourceUrl() {
        return resourceUrl;
    }


    public int getStatus() {
        return status;
    }


    public String getTag() {
        return tag;
    }


    public String getTaskName() {
        return taskName;
    }


    public String getTitle() {
        return title;
    }


    public boolean getUnreadble() {
        return unreadble;
    }


    public Integer getWeb() {
        return web;
    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    public void setBookId(String bookId) {
        this.bookId = bookId;
    }


    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }


    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }


    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }


    public void setId(String Id) {
        this.Id = Id;
    }


    public void setIndex(Integer index) {
        this.index = index;
    }


    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }


    public void setOrigin(String origin) {
        this.origin = origin;
    }


    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setUnreadble(boolean unreadble) {
        this.unreadble = unreadble;
    }


    public void setWeb(Integer web) {
        this.web = web;
    }


    @Generated(hash = 733032836)
    public BookChapterBean(String Id, String chapterId, Long orderId, String title, String taskName, String bookId,
            boolean unreadble, Integer web, String fromUrl, int status, String baseUrl, String bookUrl, Integer index,
            String resourceUrl, String tag, String origin) {
        this.Id = Id;
        this.chapterId = chapterId;
        this.orderId = orderId;
        this.title = title;
        this.taskName = taskName;
        this.bookId = bookId;
        this.unreadble = unreadble;
        this.web = web;
        this.fromUrl = fromUrl;
        this.status = status;
        this.baseUrl = baseUrl;
        this.bookUrl = bookUrl;
        this.index = index;
        this.resourceUrl = resourceUrl;
        this.tag = tag;
        this.origin = origin;
    }

  
}
