/*
 * Lists the steps of a caching task, each with a string code equal to its name; nothing here
 * orders or enforces moves between them.
 */
package com.teldalio.weyue.common.cenum;

public enum TaskStepEnum {
    WAIT("WAIT", "等待中"),
    DOWN_CHAPTER("DOWN_CHAPTER", "正在下载章节列表中"),
    PROCESS("PROCESS", "缓存章节中"),
    DONE("DONE", "完成缓存"),
    RESTART("RESTART", "重新加载");

    private String code;
    private String description;

    TaskStepEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Compares by String.equals, so null or a different case never matches.
     */
    public boolean matchesCode(String val) {
        return this.code.equals(val);
    }

    public String getCode() {
        return code;
    }
}
