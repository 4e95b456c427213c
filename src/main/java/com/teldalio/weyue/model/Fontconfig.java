/*
 * Describes one font configuration: id, font type, font name, download url and status, plus an
 * exist flag. The FIELD_ constants spell property names as strings so other code can refer to them
 * by name.
 */
package com.teldalio.weyue.model;

/**
 * 
 * @描述： 字体配置
 */

public class Fontconfig {
	// Fields

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Each constant's text must match its field name exactly; renaming a field without updating
	 * its constant leaves the two out of step.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_FONT_TYPE = "fontType";
	public static final String FIELD_FONT_NAME = "fontName";
	public static final String FIELD_FONT_URL = "fontUrl";
	/**
	 * 
	* @描述：状态
	 */
	public static final String FIELD_STATUS = "status";
	private static final long serialVersionUID = 948433184350831694L;
	private java.lang.Long id;
	private java.lang.String fontType;
	private java.lang.String fontName;
	private java.lang.String fontUrl;
	private java.lang.Integer status;

	public String getFontName() {
		return fontName;
	}

	public String getFontType() {
		return fontType;
	}

	public String getFontUrl() {
		return fontUrl;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Starts false and changes only through setExist; no method here looks at a file or store to
	 * set it.
	 */
	private boolean exist = false;

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public void setFontUrl(String fontUrl) {
		this.fontUrl = fontUrl;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
