/*
 * Lists where a book can come from, each constant carrying a string code equal to its own name.
 */
package com.teldalio.weyue.common.cenum;

public enum BookFromTypeEnum {
    XIANQU("XIANQU", "闲趣"),
    NET("NET", "网络"),
    LOCAL("LOCAL", "本地导入"),
    OTHER("OTHER", "其他");

    private String code;
    private String description;

    BookFromTypeEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Case-sensitive String.equals, so null or "net" gives false.
     */
    public boolean matchesCode(String val) {
        return this.code.equals(val);
    }

    public String getCode() {
        return code;
    }
}
