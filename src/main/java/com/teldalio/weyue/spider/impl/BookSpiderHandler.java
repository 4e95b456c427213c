package com.teldalio.weyue.spider.impl;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.model.BookDetailOutput;
import com.teldalio.weyue.model.SpiderContentInput;
import com.teldalio.weyue.model.SpiderDirInput;

import java.util.List;

/**
 * 采集策略类
 */
public abstract class BookSpiderHandler {
    /**
     * 采集结果
     *
     * @param searchBook 站点对象
     * @param keyword    搜索关键字
     * @return 采集结果
     */
    public List<BookInfo> searchBookInfo(WebInfoBean searchBook, String keyword) {
        // The base returns null, not an empty list. A subclass that doesn't override this hands
        // callers null.
        return null;
    }

    /**
     * 获取图书目录对象
     *
     * @param bookInfo 小说实体
     * @return 图书对象
     */
    public BookDetailOutput getBookInfoAndDir(BookInfo bookInfo) {
        // Null here means no detail is available.
        return null;
    }

    /**
     * 获取小说目录内容
     *
     * @param input 目录输入对象
     * @return 查询结果
     */
    public List<ChapterVo> queryBookDirList(SpiderDirInput input) {
        // Null from the base as well, so callers must null-check.
        return null;
    }

    /**
     * 获取小说章节内容
     * @param input 小说内容输入对象
     * @return 章节对象
     */
    public Chapter getChapterContent(SpiderContentInput input) {
        // Null when not overridden.
        return null;
    }
}
