package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.model.BookCircle;
import com.teldalio.weyue.model.BookCircleInput;
import com.teldalio.weyue.model.BookCircleOut;

import f5.f_2;

import java.util.List;

import o7.a_2;
import o7.o_2;

/**
 * Book circle calls. Both send their input as one body object and get a BaseData reply; the list
 * call filters by what BookCircleInput carries.
 */
public interface BookCircleService {

    @o_2("/api/teldalio/bookCircle/saveBookCircle")
    f_2<BaseData<String>> saveBookCircle(@a_2 BookCircle body);


    /**
     * 查询对应的书评
     *
     * @param body 入参
     * @return 数据
     */
    @o_2("/api/teldalio/bookCircle/getBookCircle")
    f_2<BaseData<List<BookCircleOut>>> getBookCircleByType(@a_2 BookCircleInput body);
}
