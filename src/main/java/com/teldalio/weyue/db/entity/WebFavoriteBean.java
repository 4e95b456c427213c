/*
 * Records a favourite site as a greenDAO entity keyed by webCode, so one site code can be a
 * favourite at most once; all four fields are unchecked strings.
 */
package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A favourite book-source site, keyed by its web code. offline is "Y" when the site is not active.
 */
@Entity
public class WebFavoriteBean {

    @Id
    private String webCode;
    private String webName;
    /**
     * Plain text; no date type or format is applied here.
     */
    private String createTime;
    private String offline; //Y/N

    public WebFavoriteBean() {
    }

    public String getWebCode() {
        return webCode;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }
}
