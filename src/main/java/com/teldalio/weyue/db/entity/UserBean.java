/*
 * Holds a user's account name and password, profile text, access token with its expiry, role, id
 * and a list of liked books. Every field is public, so callers can skip the getters and setters,
 * and both routes change the same state. The two constructors set different subsets, and likebooks
 * is set only through its setter or by direct field access.
 */
package com.teldalio.weyue.db.entity;

import com.teldalio.weyue.model.BookBean;

import java.util.List;

public class UserBean {
    /**
     * Because the fields are public, writes have no single entry point; a check added to a setter
     * does not cover direct assignments.
     */
    public String name; // 用户名
    public String password; // 用户密码
    public String icon; // 头像
    public String brief; // 简介
    /**
     * access_token and expires_in keep snake-case names, and their accessors follow them as
     * getAccess_token and getExpires_in.
     */
    public String access_token; // 授权码
    public String nickName; // 用户昵称
    public Long userId; // 用户Id
    public Long role; // 角色
    public Long expires_in; // 有效时间
    public List<BookBean> likebooks;


    /**
     * Sets the six profile and credential fields; userId, role, expires_in and likebooks stay
     * null.
     */
    public UserBean(String name, String password, String icon, String brief, String access_token, String nickName) {
        this.name = name;
        this.password = password;
        this.icon = icon;
        this.brief = brief;
        this.access_token = access_token;
        this.nickName = nickName;
    }
    public String getAccess_token() {
        return access_token;
    }

    public String getBrief() {
        return brief;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public String getIcon() {
        return icon;
    }

    public List<BookBean> getLikebooks() {
        return likebooks;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public Long getRole() {
        return role;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setExpires_in(Long expires_in) {
        this.expires_in = expires_in;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getLikebooks.
     */
    public void setLikebooks(List<BookBean> likebooks) {
        this.likebooks = likebooks;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole(Long role) {
        this.role = role;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserBean() {
    }

    /**
     * Adds userId, role and expires_in to the six-argument set; likebooks still stays null.
     */
    public UserBean(String name, String password, String icon, String brief, String access_token, String nickName, Long userId, Long role, Long expires_in) {
        this.name = name;
        this.password = password;
        this.icon = icon;
        this.brief = brief;
        this.access_token = access_token;
        this.nickName = nickName;
        this.userId = userId;
        this.role = role;
        this.expires_in = expires_in;
    }
}
