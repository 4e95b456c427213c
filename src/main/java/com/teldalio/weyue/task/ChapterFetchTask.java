/*
 * Fetches one chapter's data over HTTP and parses it into a BaseData, for running through an
 * executor as a Callable. It never throws: without a logged-in user it returns code 401 with a
 * log-in prompt, and when the fetch or parse fails it returns code 9999 with the exception text as
 * the message.
 */
package com.teldalio.weyue.task;

import com.allen.library.bean.BaseData;
import com.google.gson.Gson;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.HttpUtils;

import storage.StorageDirs;

import java.util.concurrent.Callable;

public class ChapterFetchTask implements Callable<BaseData> {

    private Integer web;
    private String chapterId;

    private String bookId;

    public ChapterFetchTask(Integer web, String chapterId, String bookId) {
        this.web = web;
        this.chapterId = chapterId;
        this.bookId = bookId;
    }

    public BaseData call() {
        if (!AppUtils.isLoggedIn()) {
            BaseData baseData = new BaseData();
            baseData.setCode(401);
            baseData.setMsg("您暂未登录，无法进行缓存书籍，请先登录！");
            return baseData;
        }
        try {
            // bookId, chapterId and web are joined into the query string as-is, so a null field is
            // sent as the text null.
            String message = HttpUtils.fetchBody(StorageDirs.getRootPath() + "/api/teldalio/book/getChapter2?bookId=" + bookId + "&chapterId=" + chapterId + "&web=" + web);
            Gson gson = new Gson();
            return gson.fromJson(message, BaseData.class);
        } catch (Exception e) {
            BaseData baseData = new BaseData();
            baseData.setCode(9999);
            baseData.setMsg(e.toString());
            return baseData;
        }
    }
}
