/*
 * Carries one activity record: an id, title, content, rule, type, start and end time, download
 * address, creation and update dates and a show flag, each reached only through its own getter and
 * setter. String constants name fields as text, so code can refer to a field without typing the
 * literal at each use. No method checks values or relates one field to another, so any field may
 * be null and the start time may come after the end time.
 */
package com.teldalio.weyue.model;

import java.util.Date;

public class ActivityInfo {
	private static final long serialVersionUID = -59588746571760195L;
	/**
	 * Each constant's value equals the name of a field declared below; nothing ties the two
	 * together, so renaming a field means editing its constant by hand.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_ACTIVITY_TITLE = "activityTitle";
	public static final String FIELD_ACTIVITY_CONTENT = "activityContent";
	public static final String FIELD_ACTIVITY_RULE = "activityRule";
	public static final String FIELD_ACTIVITY_TYPE = "activityType";
	public static final String FIELD_START_TIME = "startTime";
	public static final String FIELD_END_TIME = "endTime";
	public static final String FIELD_DOWN_URL = "downUrl";
	public static final String FIELD_CREATE_DATE = "createDate";
	public static final String FIELD_UPDATE_DATE = "updateDate";


	private Long id;
	private String activityTitle;
	private String activityContent;
	private String activityRule;
	/**
	 * Wrapper types let the type, id and dates be null, so a caller that unboxes activityType into
	 * an int gets a NullPointerException when it was never set.
	 */
	private Integer activityType;
	private Date startTime;
	private Date endTime;
	private String downUrl;
	private Date createDate;
	private Date updateDate;
	private String showFlag;

	public ActivityInfo() {
	}

	public String getActivityContent() {
		return activityContent;
	}

	public String getActivityRule() {
		return activityRule;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public Integer getActivityType() {
		return activityType;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Long getId() {
		return id;
	}

	public String getShowFlag() {
		return showFlag;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public void setActivityRule(String activityRule) {
		this.activityRule = activityRule;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public void setActivityType(Integer activityType) {
		this.activityType = activityType;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
