/*
 * Carries the fields of an app update reply: a version code, download address and type, file name,
 * content text, a force flag, and a set of switches, limits and patterns. Getters and setters
 * store values unchanged, and the only logic is isNeedForce, which turns the text flag needForce
 * into a boolean. Wrapper fields stay null when they are not set, while the two int fields default
 * to 0.
 */
package com.teldalio.weyue.model;

public class AppUpdateBean {

	/**
	 * Boolean wrappers allow a third, null state, so a check such as if (getAiMediaEnabled())
	 * throws a NullPointerException when the value was never set.
	 */
	private Boolean aiMediaEnabled;
	private int bookShelfLimit;

	private String containEmailFlag;
	private String content;

	private Integer downType;
	private String downloadurl;
	/**
	 * emailReg and phoneReg are held only as text; nothing in this class compiles or applies them.
	 */
	private String emailReg;

	private String fileName;
	private Integer integralLimit;
	private Boolean inviteCodeEnabled;
	private String needForce;
	private String noNeedUpdateTitleList;

	private String phoneReg;
	private Integer reminderAddEmailTime;

	private String showReadRecordFlag;

	/**
	 * versioncode is an int, so a reply that never sets it reads as version 0.
	 */
	private int versioncode;

	public Boolean getAiMediaEnabled() {
		return aiMediaEnabled;
	}

	public int getBookShelfLimit() {
		return bookShelfLimit;
	}

	public String getContainEmailFlag() {
		return containEmailFlag;
	}

	public String getContent() {
		return content;
	}

	public Integer getDownType() {
		return downType;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public String getEmailReg() {
		return emailReg;
	}

	public String getFileName() {
		return fileName;
	}

	public Integer getIntegralLimit() {
		return integralLimit;
	}

	public Boolean getInviteCodeEnabled() {
		return inviteCodeEnabled;
	}

	public String getNeedForce() {
		return needForce;
	}

	public String getNoNeedUpdateTitleList() {
		return noNeedUpdateTitleList;
	}

	public String getPhoneReg() {
		return phoneReg;
	}

	public Integer getReminderAddEmailTime() {
		return reminderAddEmailTime;
	}

	public String getShowReadRecordFlag() {
		return showReadRecordFlag;
	}

	public int getVersioncode() {
		return versioncode;
	}

	/**
	 * Compares against the exact string "Y" with the literal first, so a null needForce gives
	 * false instead of throwing; "Y" gives true, while "y", "yes" or "N" all give false.
	 */
	public boolean isNeedForce() {
		return "Y".equals(needForce);
	}

	public void setAiMediaEnabled(Boolean aiMediaEnabled) {
		this.aiMediaEnabled = aiMediaEnabled;
	}

	public void setBookShelfLimit(int bookShelfLimit) {
		this.bookShelfLimit = bookShelfLimit;
	}

	public void setContainEmailFlag(String containEmailFlag) {
		this.containEmailFlag = containEmailFlag;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDownType(Integer downType) {
		this.downType = downType;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setEmailReg(String emailReg) {
		this.emailReg = emailReg;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setIntegralLimit(Integer integralLimit) {
		this.integralLimit = integralLimit;
	}

	public void setInviteCodeEnabled(Boolean inviteCodeEnabled) {
		this.inviteCodeEnabled = inviteCodeEnabled;
	}

	public void setNeedForce(String needForce) {
		this.needForce = needForce;
	}

	public void setNoNeedUpdateTitleList(String noNeedUpdateTitleList) {
		this.noNeedUpdateTitleList = noNeedUpdateTitleList;
	}

	public void setPhoneReg(String phoneReg) {
		this.phoneReg = phoneReg;
	}

	public void setReminderAddEmailTime(Integer reminderAddEmailTime) {
		this.reminderAddEmailTime = reminderAddEmailTime;
	}

	public void setShowReadRecordFlag(String showReadRecordFlag) {
		this.showReadRecordFlag = showReadRecordFlag;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

}
