/*
 * Holds signId, userId, deviceId, two date strings, an integral amount and a day count, each
 * behind a plain getter and setter.
 */
package com.teldalio.weyue.model;

public class SignInfo {

    private Long signId;
    private Long userId;

    private String deviceId;

    /**
     * signDate and createDate are separate Strings with no parsing, so keeping them consistent is
     * up to the caller.
     */
    private String signDate;

    private Long integral;

    /**
     * The only primitive field, so it reads 0 when unset, while the Long fields read null.
     */
    private int signDay;
    private String createDate;

    public String getCreateDate() {
        return createDate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Long getIntegral() {
        return integral;
    }

    public String getSignDate() {
        return signDate;
    }

    public int getSignDay() {
        return signDay;
    }

    public Long getSignId() {
        return signId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIntegral(Long integral) {
        this.integral = integral;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public void setSignId(Long signId) {
        this.signId = signId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
