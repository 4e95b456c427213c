package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.Fontconfig;
import com.teldalio.weyue.model.OriginFileInfo;
import com.teldalio.weyue.model.WebInfoDo;

import java.util.List;

import o7.f_2;

/**
 * Two types share the simple name f_2, so only the o7 one can be imported. The f5 return type must
 * stay fully qualified.
 */
public interface CommonService {


    /**
     * 获取所有字体信息
     */
    @f_2("/api/teldalio/font/list")
    f5.f_2<BaseData<List<Fontconfig>>> getAllFontList();

    /**
     * 获取初始化web信息
     */
    @f_2("/api/teldalio/books/initWebInfo")
    f5.f_2<BaseData<List<WebInfoDo>>> initWebInfo();

    /**
     * 获取源文件信息
     */
    @f_2("/api/teldalio/books/getOriginFileInfo")
    f5.f_2<BaseData<OriginFileInfo>> getOriginFileInfo();
}
