/*
 * Keeps one text value per code as a greenDAO entity; with code as the primary key, each code has
 * at most one stored row.
 */
package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A stored value by code (device id, sign-in points and days per user...).
 */
@Entity
public class LovValueBean {

    @Id
    private String code;
    /**
     * Stored as text, so numeric values such as points come back as strings.
     */
    private String value;
    private String updateTime; //yyyy-MM-dd

    public LovValueBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
