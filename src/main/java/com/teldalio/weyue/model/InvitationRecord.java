package com.teldalio.weyue.model;

import java.util.Date;

/** One invitation code the user bought: when, and whether (and by whom, masked) it was used; status 1 = used. */
public class InvitationRecord {

    private String invitationCode;
    private Date createDate;
    private Integer status;
    private String maskedAccount;

    public String getInvitationCode() {
        return invitationCode;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMaskedAccount() {
        return maskedAccount;
    }
}
