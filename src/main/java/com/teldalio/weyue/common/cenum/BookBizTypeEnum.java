/*
 * Defines business-type codes for books; its one constant, SEARCH, exposes its string code through
 * getCode.
 */
package com.teldalio.weyue.common.cenum;

public enum BookBizTypeEnum {
    SEARCH("SEARCH", "搜索书籍"),
    ;
    private String code;
    private String description;

    BookBizTypeEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }
}
