/*
 * Retrofit endpoints for invitations: generating an invitation code, paging through invitation
 * records and fetching activity info.
 */
package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.ActivityInfo;
import com.teldalio.weyue.model.Invitation;
import com.teldalio.weyue.model.InvitationRecord;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.GET;

/**
 * The two calls without arguments use POST with no body, while the record list is a GET that sends
 * its page in the query string.
 */
public interface InvitationService {

    /*生成邀请码*/
    @POST("/api/teldalio/invitation/getInvitationCode")
    Observable<BaseData<Invitation>> getInvitationCode();

    /*获取邀请记录*/
    @GET("/api/teldalio/invitation/getInvitationRecord")
    Observable<BaseData<List<InvitationRecord>>> getInvitationRecordList(@Query("page") int page);

    /*获取活动信息*/
    @POST("/api/teldalio/invitation/getActivityInfo")
    Observable<BaseData<ActivityInfo>> getActivityInfo();
}
