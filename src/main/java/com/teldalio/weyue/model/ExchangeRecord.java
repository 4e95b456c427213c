/*
 * Records one exchange of a shop item by a user: shop id, user id, price, creation time, phone,
 * status code, item title, cover image and an invitation code. All values are stored as given
 * through plain setters.
 */
package com.teldalio.weyue.model;

public class ExchangeRecord {
	/**
	 * shopId is a String here while IntegralShop keeps its shopId as a Long, so values passed
	 * between the two need converting.
	 */
	private String shopId;
	/**
	 * 用户id
	 */
	private Long userId;
	/**
	 * 点赞钥匙数量
	 */
	private String price;
	/**
	 * 创建时间
	 */
	private String createDate;
	private String phone;
	/**
	 * Primitive int, so an unset status reads as 0 rather than null.
	 */
	private int status;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 图片
	 */
	private String imgCover;
	private String invitationCode;


	public String getCreateDate() {
		return createDate;
	}

	public String getImgCover() {
		return imgCover;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getPrice() {
		return price;
	}

	public String getShopId() {
		return shopId;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public Long getUserId() {
		return userId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setImgCover(String imgCover) {
		this.imgCover = imgCover;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
