/*
 * Holds one message record with its id, type, title, content, creation time and three Integer
 * flags. It is read and written only through getters, setters and two constructors, with no checks
 * or defaults.
 */
package com.teldalio.weyue.db.entity;

/**
 * 消息类
 */
public class MessageBean {

    private Long msgId; // 全局ID，主键
    private String msgType; // 消息类型
    private String msgTitle; // 标题
    private String msgContent; // 消息内容
    /**
     * Stored as text, so sorting or comparing these values orders them by characters, and the
     * result depends on the format callers write.
     */
    private String createDate; // 创建时间
    /**
     * status and readStatus can be null after the no-arg constructor. Compare them with equals,
     * because == on Integer objects compares references.
     */
    private Integer status; // 状态，是否已经处理，已经做过的
    private Integer readStatus; // 用户是否已读
    private Integer scene; // 场景

    /**
     * Parameters follow field declaration order, and no value is checked or defaulted.
     */
    public MessageBean(Long msgId, String msgType, String msgTitle, String msgContent, String createDate, Integer status, Integer readStatus, Integer scene) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
        this.createDate = createDate;
        this.status = status;
        this.readStatus = readStatus;
        this.scene = scene;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public Long getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public Integer getScene() {
        return scene;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Leaves all eight fields null.
     */
    public MessageBean() {

    }
}
