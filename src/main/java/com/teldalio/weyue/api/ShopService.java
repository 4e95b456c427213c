package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.AIVioceInfoOutput;
import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.model.MessageDo;

import f5.f_2;

import java.util.List;
import java.util.Map;

import o7.a_2;
import o7.o_2;
import o7.t_2;

/**
 * exchangeShop takes a Map<String, Object>, while exchangeIntegral and sendErrorMessageToService
 * take Map<String, String>. Map keys are not checked at compile time, so a mistyped key still
 * compiles and only fails at the server. getMessage always sends page together with the date
 * string. Both AI voice calls pass the user id explicitly as "userId" and return
 * AIVioceInfoOutput. useAiVoiceDays also sends aiNumb, the count to deduct, as a primitive int.
 */
public interface ShopService {

    /**
     * 获取商品列表
     *
     * @param page 当前进度
     * @return 商品列表
     */
    @o_2("/api/teldalio/shop/getIntegralShops")
    f_2<BaseData<List<IntegralShop>>> getIntegralShops(@t_2("page") int page);

    /**
     * @param params 兑换参数
     * @return 商品兑换
     */
    @o_2("/api/teldalio/shop/exchangeShop")
    f_2<BaseData<String>> exchangeShop(@a_2 Map<String, Object> params);


    /**
     * @param params 兑换参数
     * @return 积分兑换
     */
    @o_2("/api/teldalio/user/exchangeIntegral")
    f_2<BaseData<String>> exchangeIntegral(@a_2 Map<String, String> params);

    /**
     * 获取积分变动记录
     *
     * @param page 当前进度
     */
    @o_2("/api/teldalio/shop/getExchangeRecord")
    f_2<BaseData<List<ExchangeRecord>>> getExchangeRecord(@t_2("page") int page);


    /**
     * 获取消息
     *
     * @param page 当前进度
     */
    @o_2("/api/teldalio/message/getMessage")
    f_2<BaseData<List<MessageDo>>> getMessage(@t_2("page") int page, @t_2("date") String date);


    /**
     * 根据消息ID获取消息
     *
     * @param msgId 消息ID
     */
    @o_2("/api/teldalio/message/getMessageById")
    f_2<BaseData<MessageDo>> getMessageById(@t_2("msgId") Long msgId);

    /**
     * 发送错误信息到服务端
     *
     * @param params 错误信息
     */
    @o_2("/api/teldalio/message/sendErrorMessageToService")
    f_2<BaseData<String>> sendErrorMessageToService(@a_2 Map<String, String> params);

    /**
     * 查询AI活动是否在有效期内
     *
     * @return AI语音信息
     */
    @o_2("/api/teldalio/shop/checkAiVoiceValid")
    f_2<BaseData<AIVioceInfoOutput>> checkAllowAIVoice(@t_2("userId") Long id);

    /**
     * 调用接口AI次数扣除
     *
     * @return AI语音信息
     */
    @o_2("/api/teldalio/shop/useAiVoiceDays")
    f_2<BaseData<AIVioceInfoOutput>> useAiVoiceDays(@t_2("userId") Long id, @t_2("aiNumb") int aiNumb);
}
