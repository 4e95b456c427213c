/*
 * Retrofit GET endpoints with no arguments that fetch server data: the font list, the list of
 * initial web info and a single OriginFileInfo. Each result is wrapped in BaseData.
 */
package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.Fontconfig;
import com.teldalio.weyue.model.OriginFileInfo;
import com.teldalio.weyue.model.WebInfoDo;

import java.util.List;

import retrofit2.http.GET;
import io.reactivex.Observable;

public interface CommonService {


    /**
     * 获取所有字体信息
     */
    @GET("/api/teldalio/font/list")
    Observable<BaseData<List<Fontconfig>>> getAllFontList();

    /**
     * 获取初始化web信息
     */
    @GET("/api/teldalio/books/initWebInfo")
    Observable<BaseData<List<WebInfoDo>>> initWebInfo();

    /**
     * 获取源文件信息
     */
    @GET("/api/teldalio/books/getOriginFileInfo")
    Observable<BaseData<OriginFileInfo>> getOriginFileInfo();
}
