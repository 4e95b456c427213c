/*
 * Gives activities empty default callbacks for invitation, invitation-record and activity-info
 * results, so a subclass overrides only those it uses.
 */
package com.teldalio.weyue.view.activity;

import com.teldalio.weyue.model.ActivityInfo;
import com.teldalio.weyue.model.Invitation;
import com.teldalio.weyue.model.InvitationRecord;
import com.teldalio.weyue.view.base.BaseActivity;

import java.util.List;

public abstract class InvitationAbstract extends BaseActivity {

    public void showInvitation(Invitation invitation){

    }

    public void showInvitationRecords( List<InvitationRecord> invitation,String jsonStr){

    }

    public void showActivityInfo(ActivityInfo info){

    }
}
