/*
 * Holds four plain values with getters and setters and no logic between them.
 */
package com.teldalio.weyue.model;

public class AIVioceInfoOutput {
    private String encryptStr;
    private String expireTime;
    /**
     * Both day counts are primitives, so an instance that was never set reads 0 rather than null;
     * expireTime is kept as text and is never parsed here.
     */
    private int unusedDays;
    private int usedDays;

    public String getEncryptStr() {
        return encryptStr;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getUnusedDays() {
        return unusedDays;
    }

    public int getUsedDays() {
        return usedDays;
    }

    public void setEncryptStr(String encryptStr) {
        this.encryptStr = encryptStr;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setUnusedDays(int unusedDays) {
        this.unusedDays = unusedDays;
    }

    public void setUsedDays(int usedDays) {
        this.usedDays = usedDays;
    }
}
