/*
 * Holds one bill record: an id, name, description, icon and type, its owner's user id and
 * nickname, a text list of book ids, a creation date kept as text, and three collect counts. Every
 * accessor reads or writes a single field with no checks.
 */
package com.teldalio.weyue.model;

import java.io.Serializable;

public class BillBoardDo implements Serializable {

	private String billDes;
	private String billIcon;
	private Long billId;
	private String billName;
	private Integer billType;
	/**
	 * bookIds is a single String, and this class neither splits nor validates it.
	 */
	private String bookIds;
	/**
	 * The collect counts are Long wrappers, so adding or comparing them after unboxing throws when
	 * any of them is null.
	 */
	private Long colletNumber;
	private String createDate;
	private Long monthCollet;
	private String nickName;
	private Long userId;
	private Long weekCollet;

	public String getBillDes() {
		return billDes;
	}

	public String getBillIcon() {
		return billIcon;
	}

	public Long getBillId() {
		return billId;
	}

	public String getBillName() {
		return billName;
	}

	public Integer getBillType() {
		return billType;
	}

	public String getBookIds() {
		return bookIds;
	}

	public Long getColletNumber() {
		return colletNumber;
	}

	/**
	 * The accessor pair for createDate is named getCreatDate and setCreatDate, so bean tools see a
	 * property called creatDate, not createDate.
	 */
	public String getCreatDate() {
		return createDate;
	}

	public Long getMonthCollet() {
		return monthCollet;
	}

	public String getNickName() {
		return nickName;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getWeekCollet() {
		return weekCollet;
	}

	public void setBillDes(String billDes) {
		this.billDes = billDes;
	}

	public void setBillIcon(String billIcon) {
		this.billIcon = billIcon;
	}

	public void setBillId(Long billId) {
		this.billId = billId;
	}

	public void setBillName(String billName) {
		this.billName = billName;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

	public void setBookIds(String bookIds) {
		this.bookIds = bookIds;
	}

	public void setColletNumber(Long colletNumber) {
		this.colletNumber = colletNumber;
	}

	public void setCreatDate(String creatDate) {
		this.createDate = creatDate;
	}

	public void setMonthCollet(Long monthCollet) {
		this.monthCollet = monthCollet;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setWeekCollet(Long weekCollet) {
		this.weekCollet = weekCollet;
	}
}
