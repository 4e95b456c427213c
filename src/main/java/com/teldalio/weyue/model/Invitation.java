/*
 * Tracks one user's invitation code and its use counts, overall and for the current week, month
 * and year, together with pre-week, pre-month and pre-year counts and String labels for the
 * current periods. It also carries an activity id, a current round count and create and update
 * dates. No method here moves counts from one period to the next, so callers must keep the counts
 * and period labels in step themselves.
 */
package com.teldalio.weyue.model;

import java.util.Date;

public class Invitation {

	/**
	 * The fifteen constants spell field names as strings; activityId and currentRoundCount have no
	 * matching constant.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_USER_ID = "userId";
	public static final String FIELD_INVITATION_CODE = "invitationCode";
	public static final String FIELD_CURRENT_WEEK = "currentWeek";
	public static final String FIELD_CURRENT_MON = "currentMon";
	public static final String FIELD_CURRENT_YEAR = "currentYear";
	public static final String FIELD_USE_COUNT = "useCount";
	public static final String FIELD_USE_COUNT_WEEK = "useCountWeek";
	public static final String FIELD_USE_COUNT_MON = "useCountMon";
	public static final String FIELD_USE_COUNT_YEAR= "useCountYear";
	public static final String FIELD_PRE_WEEK_COUNT= "preWeekCount";
	public static final String FIELD_PRE_MONTH_COUNT= "preMonthCount";
	public static final String FIELD_PRE_YEAR_COUNT= "preYearCount";
	public static final String FIELD_CREATE_DATE= "createDate";
	public static final String FIELD_UPDATE_DATE= "updateDate";
	private static final long serialVersionUID = -25642543719605067L;

	private java.lang.Long id;
	/**
	 * useCount and the per-week, per-month and per-year counts sit side by side; none is computed
	 * from another here.
	 */
	private java.lang.Long useCount;
	private java.lang.Long useCountMon;
	private java.lang.Long useCountWeek;
	private java.lang.Long useCountYear;
	private java.lang.String invitationCode;
	private java.lang.Long userId;
	/**
	 * Period labels are Strings, so any check for a new week, month or year has to compare or
	 * parse text.
	 */
	private java.lang.String currentYear;
	private java.lang.String currentMon;
	private java.lang.String currentWeek;
	private java.lang.Long preWeekCount;
	private java.lang.Long preMonthCount;
	private java.lang.Long preYearCount;
	/**
	 * Unlike the String times in the other model classes these are java.util.Date objects, and the
	 * getters return the stored Date itself, so mutating it changes this object.
	 */
	private Date createDate;
	private Date updateDate;

	private java.lang.Long activityId;

	public java.lang.Long getCurrentRoundCount() {
		return currentRoundCount;
	}

	public void setCurrentRoundCount(java.lang.Long currentRoundCount) {
		this.currentRoundCount = currentRoundCount;
	}

	/**
	 * Boxed Long, null until set like every count here, so unboxing an unset count in arithmetic
	 * throws NullPointerException.
	 */
	private java.lang.Long currentRoundCount;

	public java.lang.Long getActivityId() {
		return activityId;
	}

	public void setActivityId(java.lang.Long activityId) {
		this.activityId = activityId;
	}

	public java.lang.Long getPreWeekCount() {
		return preWeekCount;
	}

	public void setPreWeekCount(java.lang.Long preWeekCount) {
		this.preWeekCount = preWeekCount;
	}

	public java.lang.Long getPreMonthCount() {
		return preMonthCount;
	}

	public void setPreMonthCount(java.lang.Long preMonthCount) {
		this.preMonthCount = preMonthCount;
	}

	public java.lang.Long getPreYearCount() {
		return preYearCount;
	}

	public void setPreYearCount(java.lang.Long preYearCount) {
		this.preYearCount = preYearCount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public java.lang.String getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(java.lang.String currentYear) {
		this.currentYear = currentYear;
	}

	public java.lang.String getCurrentMon() {
		return currentMon;
	}

	public void setCurrentMon(java.lang.String currentMon) {
		this.currentMon = currentMon;
	}

	public java.lang.String getCurrentWeek() {
		return currentWeek;
	}

	public void setCurrentWeek(java.lang.String currentWeek) {
		this.currentWeek = currentWeek;
	}


	public java.lang.Long getUseCount() {
		return useCount;
	}

	public void setUseCount(java.lang.Long useCount) {
		this.useCount = useCount;
	}

	public java.lang.Long getId() {
		return id;
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public java.lang.String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(java.lang.String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public java.lang.Long getUserId() {
		return userId;
	}

	public void setUserId(java.lang.Long userId) {
		this.userId = userId;
	}

	public java.lang.Long getUseCountMon() {
		return useCountMon;
	}

	public void setUseCountMon(java.lang.Long useCountMon) {
		this.useCountMon = useCountMon;
	}

	public java.lang.Long getUseCountWeek() {
		return useCountWeek;
	}

	public void setUseCountWeek(java.lang.Long useCountWeek) {
		this.useCountWeek = useCountWeek;
	}

	public java.lang.Long getUseCountYear() {
		return useCountYear;
	}

	public void setUseCountYear(java.lang.Long useCountYear) {
		this.useCountYear = useCountYear;
	}
}
