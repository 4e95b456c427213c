/*
 * Retrofit endpoints for book circles: one posts a BookCircle to save it, the other posts a
 * BookCircleInput and returns the matching BookCircleOut entries.
 */
package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.BookCircle;
import com.teldalio.weyue.model.BookCircleInput;
import com.teldalio.weyue.model.BookCircleOut;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BookCircleService {

    /**
     * The whole BookCircle is sent as the request body, and the reply carries only a string.
     */
    @POST("/api/teldalio/bookCircle/saveBookCircle")
    Observable<BaseData<String>> saveBookCircle(@Body BookCircle body);


    /**
     * 查询对应的书评
     *
     * @param body 入参
     * @return 数据
     */
    @POST("/api/teldalio/bookCircle/getBookCircle")
    Observable<BaseData<List<BookCircleOut>>> getBookCircleByType(@Body BookCircleInput body);
}
