package com.teldalio.weyue.spider;

/**
 * 小说采集抽象类
 */
public abstract class BookSpiderCommon {

    /**
     * 采集小说
     *
     * @param keyword 搜索关键字
     */
    public void searchBookByName(String keyword) {

    }

}
