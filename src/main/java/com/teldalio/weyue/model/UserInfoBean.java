/*
 * Holds one user's account data as fourteen private fields. Each field has a plain getter and
 * setter that store and return the value unchanged, with no validation and no defaults. Every
 * numeric field is a boxed type, so any of them is null until set, and callers must check before
 * unboxing.
 */
package com.teldalio.weyue.model;

public class UserInfoBean {
    private String authCode;
    private String code;
    /**
     * The creation date is kept as raw text; nothing here parses it or checks its format.
     */
    private String createDate;
    private String invitationCode;
    /**
     * Boxed Long, so unboxing an unset value throws NullPointerException.
     */
    private Long luobobi;
    private Integer newsCount;
    private String nickName;
    /**
     * Stored and returned exactly as passed in; this class does no hashing or masking.
     */
    private String password;
    private Integer remembers;
    private Integer roleId;
    /**
     * Stored as an Integer code; this class gives no meaning to its values.
     */
    private Integer sex;
    private Integer userGrade;
    /**
     * Boxed id; compare two ids with equals, since == on Long compares references outside the
     * small cached range.
     */
    private Long userId;
    private String userName;

    public String getAuthCode() {
        return authCode;
    }

    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public Long getLuobobi() {
        return luobobi;
    }

    public Integer getNewsCount() {
        return newsCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public Integer getRemembers() {
        return remembers;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getUserGrade() {
        return userGrade;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setLuobobi(Long luobobi) {
        this.luobobi = luobobi;
    }

    public void setNewsCount(Integer newsCount) {
        this.newsCount = newsCount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemembers(Integer remembers) {
        this.remembers = remembers;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setUserGrade(Integer userGrade) {
        this.userGrade = userGrade;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
