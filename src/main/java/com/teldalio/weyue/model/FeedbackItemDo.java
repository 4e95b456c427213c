/*
 * Stores one user feedback record: problem id, user id, description, picture path, contact number,
 * client type and ip, processing status, creation and last-update times, and two spare attribute
 * strings. Every field is a nullable reference type with a plain getter and setter, so an unset
 * field reads as null, and times are kept as strings rather than parsed dates.
 */
package com.teldalio.weyue.model;

/**
 * 用户反馈问题表
 */
public class FeedbackItemDo {

	// Fields

	/**
	 * 用户反馈id
	 */
	private Integer problemId;
	/**
	 * 用户id
	 */
	private Long userId;
	/**
	 * 问题描述
	 */
	private String problemDesc;
	/**
	 * 问题图片地址
	 */
	private String picturePath;
	/**
	 * 联系方式 默认手机
	 */
	private String contactNum;
	/**
	 * 客户端类型
	 */
	private String clientType;
	/**
	 * 客户端ip
	 */
	private String clientIp;
	/**
	 * 状态
	 */
	private Integer processStatus;
	/**
	 * 创建时间
	 */
	private String createDate;
	/**
	 * 最后修改时间
	 */
	private String lastUpdate;
	/**
	 * 其他1
	 */
	private String attribute1;
	/**
	 * 其他2
	 */
	private String attribute2;
	/**
	 * attribute1 and attribute2 are generic extra slots; this class gives them no fixed meaning,
	 * so their content depends entirely on whoever sets them.
	 */
	public String getAttribute1() {
		return attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getClientType() {
		return clientType;
	}

	public String getContactNum() {
		return contactNum;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public String getProblemDesc() {
		return problemDesc;
	}

	/**
	 * problemId is an Integer while userId is a Long, so the two ids are not interchangeable
	 * types.
	 */
	public Integer getProblemId() {
		return problemId;
	}

	/**
	 * processStatus is a raw Integer code; no values are defined or checked here.
	 */
	public Integer getProcessStatus() {
		return processStatus;
	}

	public Long getUserId() {
		return userId;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public void setProblemDesc(String problemDesc) {
		this.problemDesc = problemDesc;
	}

	public void setProblemId(Integer problemId) {
		this.problemId = problemId;
	}

	public void setProcessStatus(Integer processStatus) {
		this.processStatus = processStatus;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
