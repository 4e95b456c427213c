/*
 * Holds one message record (id, user id, type, title, content, status, scene and creation time)
 * and can turn it into a MessageBean. getMessageBean builds that bean from the current fields on
 * its first call and caches it, so setter calls made afterwards do not reach the cached bean.
 */
package com.teldalio.weyue.model;

import com.teldalio.weyue.db.entity.MessageBean;

/**
 * 消息表
 */
public class MessageDo {
	// Fields
	/**
	 * 消息id
	 */
	private Long msgId;
	/**
	 * 用户id
	 */
	private Long userId;
	/**
	 * 消息类型
	 */
	private String msgType;
	/**
	 * 标题
	 */
	private String msgTitle;
	/**
	 * 消息内容
	 */
	private String msgContent;
	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 场景
	 */
	private Integer scene;
	/**
	 * 创建时间
	 */
	private String createDate;
	private MessageBean messageBean;

	public String getCreateDate() {
		return createDate;
	}

	/**
	 * Copies every field except userId into the new bean. A bean passed to setMessageBean is
	 * returned unchanged; setting null makes the next call rebuild from the current fields.
	 */
	public MessageBean getMessageBean() {
		if(messageBean==null){
			messageBean= new MessageBean();
			messageBean.setCreateDate(getCreateDate());
			messageBean.setMsgContent(getMsgContent());
			messageBean.setMsgId(getMsgId());
			messageBean.setMsgTitle(getMsgTitle());
			messageBean.setMsgType(getMsgType());
			messageBean.setStatus(getStatus());
			// readStatus has no field in this class, so each newly built bean starts at 0.
			messageBean.setReadStatus(0);
			messageBean.setScene(getScene());
		}
		return 	messageBean;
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

	public Integer getScene() {
		return scene;
	}

	public Integer getStatus() {
		return status;
	}

	public Long getUserId() {
		return userId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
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

	public void setScene(Integer scene) {
		this.scene = scene;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
