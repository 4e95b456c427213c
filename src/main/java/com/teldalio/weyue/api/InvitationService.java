package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.ActivityInfo;
import com.teldalio.weyue.model.Invitation;
import com.teldalio.weyue.model.InvitationRecord;

import f5.f_2;

import java.util.List;

import o7.o_2;
import o7.t_2;

/**
 * getInvitationCode and getActivityInfo take no arguments. Only the record list pages, using a
 * primitive int page that is always sent.
 */
public interface InvitationService {

    /*生成邀请码*/
    @o_2("/api/teldalio/invitation/getInvitationCode")
    f_2<BaseData<Invitation>> getInvitationCode();

    /*获取邀请记录*/
    @o7.f_2("/api/teldalio/invitation/getInvitationRecord")
    f_2<BaseData<List<InvitationRecord>>> getInvitationRecordList(@t_2("page") int page);

    /*获取活动信息*/
    @o_2("/api/teldalio/invitation/getActivityInfo")
    f_2<BaseData<ActivityInfo>> getActivityInfo();
}
