/*
 * Holds a generic reply: a payload of any type, a result code and an error text, all set through
 * setters.
 */
package com.teldalio.weyue.common.domain;

public class BaseResponse {
    /**
     * Declared as Object, so readers must cast to whatever type the sender stored.
     */
    private Object data;
    private String errorDesc;
    private String resultCode;

    public Object getData() {
        return data;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Leaves all three fields null until set.
     */
    public BaseResponse() {
    }
}
