/*
 * Retrofit endpoints for the points shop, messages and an AI voice allowance. The paged lists pass
 * page as a query parameter. exchangeShop, exchangeIntegral and sendErrorMessageToService instead
 * send a caller-built Map as the request body, so the entries the caller puts in that map are the
 * only fields the server receives. checkAllowAIVoice and useAiVoiceDays both take the user id
 * explicitly and return AIVioceInfoOutput, and useAiVoiceDays also sends aiNumb.
 */
package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.AIVioceInfoOutput;
import com.teldalio.weyue.model.ExchangeRecord;
import com.teldalio.weyue.model.IntegralShop;
import com.teldalio.weyue.model.MessageDo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every method returns an RxJava Observable, so no request goes out until it is subscribed.
 * getMessage sends its date string beside the page exactly as the caller formats it.
 */
public interface ShopService {

    /**
     * 获取商品列表
     *
     * @param page 当前进度
     * @return 商品列表
     */
    @POST("/api/teldalio/shop/getIntegralShops")
    Observable<BaseData<List<IntegralShop>>> getIntegralShops(@Query("page") int page);

    /**
     * @param params 兑换参数
     * @return 商品兑换
     */
    @POST("/api/teldalio/shop/exchangeShop")
    Observable<BaseData<String>> exchangeShop(@Body Map<String, Object> params);


    /**
     * @param params 兑换参数
     * @return 积分兑换
     */
    @POST("/api/teldalio/user/exchangeIntegral")
    Observable<BaseData<String>> exchangeIntegral(@Body Map<String, String> params);

    /**
     * 获取积分变动记录
     *
     * @param page 当前进度
     */
    @POST("/api/teldalio/shop/getExchangeRecord")
    Observable<BaseData<List<ExchangeRecord>>> getExchangeRecord(@Query("page") int page);


    /**
     * 获取消息
     *
     * @param page 当前进度
     */
    @POST("/api/teldalio/message/getMessage")
    Observable<BaseData<List<MessageDo>>> getMessage(@Query("page") int page, @Query("date") String date);


    /**
     * 根据消息ID获取消息
     *
     * @param msgId 消息ID
     */
    @POST("/api/teldalio/message/getMessageById")
    Observable<BaseData<MessageDo>> getMessageById(@Query("msgId") Long msgId);

    /**
     * 发送错误信息到服务端
     *
     * @param params 错误信息
     */
    @POST("/api/teldalio/message/sendErrorMessageToService")
    Observable<BaseData<String>> sendErrorMessageToService(@Body Map<String, String> params);

    /**
     * 查询AI活动是否在有效期内
     *
     * @return AI语音信息
     */
    @POST("/api/teldalio/shop/checkAiVoiceValid")
    Observable<BaseData<AIVioceInfoOutput>> checkAllowAIVoice(@Query("userId") Long id);

    /**
     * 调用接口AI次数扣除
     *
     * @return AI语音信息
     */
    @POST("/api/teldalio/shop/useAiVoiceDays")
    Observable<BaseData<AIVioceInfoOutput>> useAiVoiceDays(@Query("userId") Long id, @Query("aiNumb") int aiNumb);
}
