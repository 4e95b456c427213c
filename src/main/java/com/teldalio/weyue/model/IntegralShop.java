/*
 * Describes one item in a points shop: id, title, cover image, price and an Integer type, kept as
 * a Serializable holder with plain accessors.
 */
package com.teldalio.weyue.model;

import java.io.Serializable;

public class IntegralShop implements Serializable {

	private Long shopId;

	private String title;

	private String imgCover;

	/**
	 * price is a whole-number Long here, while ExchangeRecord holds its price as a String.
	 */
	private Long price;
	
	private Integer type;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getImgCover() {
		return imgCover;
	}

	public Long getPrice() {
		return price;
	}

	public Long getShopId() {
		return shopId;
	}

	public String getTitle() {
		return title;
	}

	public void setImgCover(String imgCover) {
		this.imgCover = imgCover;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
