package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.NoticeDo;

import f5.f_2;

import java.util.List;

import o7.o_2;
import o7.t_2;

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
    @o_2("/api/teldalio/notice/getNoticeById")
    f_2<BaseData<NoticeDo>> getNoticeById(@t_2("noticeId") Long noticeId);

    /**
     * 获取积分规则 或者广告 等
     *
     * @param type 公告类型
     * @return 公告列表
     */
    @o_2("/api/teldalio/notice/getNoticeByType")
    f_2<BaseData<List<NoticeDo>>> getIntegralRule(@t_2("type") int type);

    /**
     * 获取积分规则 或者广告 等
     *
     * @param types 公告类型
     * @return 公告列表
     */
    @o_2("/api/teldalio/notice/getNoticeByTypes")
    f_2<BaseData<List<NoticeDo>>> getNoticesByTypes(@t_2("types") List<Integer> types);

}
