/*
 * Names the states of a download task; each constant holds a string code equal to its own name.
 */
package com.teldalio.weyue.common.cenum;

public enum TaskStateEnum {
    INIT("INIT", "初始化-等待中"),
    START("START", "开始"),
    STOP("STOP", "停止"),
    FAIL("FAIL", "下载失败"),
    SUCCESS("SUCCESS", "下载成功");

    private String code;
    private String description;

    TaskStateEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Exact, case-sensitive match; a null argument yields false.
     */
    public boolean matchesCode(String val) {
        return this.code.equals(val);
    }

    public String getCode() {
        return code;
    }
}
