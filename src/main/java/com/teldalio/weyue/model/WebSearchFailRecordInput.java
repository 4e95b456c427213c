/*
 * Carries the outcome of searching one site for one name: the site code and name, the searched
 * text, a success flag and a failure reason, all through plain getters and setters.
 */
package com.teldalio.weyue.model;

public class WebSearchFailRecordInput {

    private String failReason;
    private String searchName;
    /**
     * Boxed Boolean, so null means the outcome was never set, and unboxing it in a condition then
     * throws.
     */
    private Boolean success;
    private String webCode;
    private String webName;

    public String getFailReason() {
        return failReason;
    }

    public String getSearchName() {
        return searchName;
    }

    public Boolean getSuccess() {
        return success;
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

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }
}
