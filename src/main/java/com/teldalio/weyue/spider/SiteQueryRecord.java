/*
 * Records the result of querying one site: its code and name, a status and an optional failure
 * reason, through plain accessors. It is Serializable, so it can be passed in serialized form.
 */
package com.teldalio.weyue.spider;

import java.io.Serializable;

public class SiteQueryRecord implements Serializable {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_NOT_FOUND = 2;
    public static final int STATUS_FAIL = 3;

    private String failReason;
    /**
     * A new record holds 0, which matches none of the three STATUS constants until setStatus is
     * called.
     */
    private int status;
    private String webCode;
    private String webName;

    public String getFailReason() {
        return failReason;
    }

    public int getStatus() {
        return status;
    }

    public String getWebCode() {
        return webCode;
    }

    public String getWebName() {
        return webName;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }
}
