package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.NoticeDo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getIntegralRule is not limited to integral rules; its type argument chooses the notices.
 * getNoticesByTypes sends a list under "types" to a separate path.
 */
public interface NoticeService {

    /**
     * 根据ID获取公告
     *
     * @param noticeId 公告ID
     * @return 公告信息
     */
    @POST("/api/teldalio/notice/getNoticeById")
    Observable<BaseData<NoticeDo>> getNoticeById(@Query("noticeId") Long noticeId);

    /**
     * 获取积分规则 或者广告 等
     *
     * @param type 公告类型
     * @return 公告列表
     */
    @POST("/api/teldalio/notice/getNoticeByType")
    Observable<BaseData<List<NoticeDo>>> getIntegralRule(@Query("type") int type);

    /**
     * 获取积分规则 或者广告 等
     *
     * @param types 公告类型
     * @return 公告列表
     */
    @POST("/api/teldalio/notice/getNoticeByTypes")
    Observable<BaseData<List<NoticeDo>>> getNoticesByTypes(@Query("types") List<Integer> types);

}
