/*
 * Represents a user record as mutable properties; the nine-argument constructor fills identity,
 * profile and account values at once, while the no-argument constructor leaves every field null
 * for setter-based filling.
 */
package com.teldalio.weyue.common.domain;

public class UserInfoDto {

    /**
     * authCode and code are separate fields with no link between them in this class.
     */
    private String authCode;
    private String code;
    private Long userId;
    /**
     * Held as a String, not a date type; nothing here parses or checks its format.
     */
    private String createDate;
    private Integer userGrade;
    /**
     * Long wrapper, so an unset value is null rather than zero.
     */
    private Long luobobi;
    /**
     * newsCount and remembers are only reachable through setters; no constructor fills them.
     */
    private Integer newsCount;
    private String nickName;
    private String password;
    private Integer remembers;
    private Integer roleId;
    private Integer sex;
    private String userName;

    /**
     * Sets nine of the thirteen fields; authCode, code, newsCount and remembers stay null. Four
     * String parameters in a row (userName, password, nickName, createDate) and the mixed Integer
     * and Long run after them mean swapped arguments still compile, so match callers by position
     * carefully.
     */
    public UserInfoDto(Long userId, String userName, String password, String nickName, String createDate,
                       Integer userGrade, Long luobobi, Integer sex, Integer roleId) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.nickName = nickName;
        this.createDate = createDate;
        this.userGrade = userGrade;
        this.luobobi = luobobi;
        this.sex = sex;
        this.roleId = roleId;
    }

    /**
     * Leaves all thirteen fields null.
     */
    public UserInfoDto() {
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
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
