/*
 * Groups a user id, an auth code, an auth type and an email address as one parameter object that
 * only has getters and setters.
 */
package com.teldalio.weyue.model;

public class AddEmailDto {

	private Long userId;
	
	private String authCode;
	
	/**
	 * As an Integer, authType is null until it is set, and unboxing it before then throws.
	 */
	private Integer authType;

	private String email;

	public String getAuthCode() {
		return authCode;
	}

	public Integer getAuthType() {
		return authType;
	}

	public String getEmail() {
		return email;
	}

	public Long getUserId() {
		return userId;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
