package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.book.BookMarkDo;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.model.BookCommentMain;

import f5.f_2;

import java.util.List;

import o7.a_2;
import o7.o_2;
import o7.t_2;

/**
 * Comment and bookmark calls. Both create calls return the stored object in BaseData.
 * getBookBomment pages by an Integer page. getBookBommentForMainShow returns a single
 * BookCommentMain for one book.
 */
public interface CommentService {

    /**
     * 创建书籍评论
     *
     * @param body BookCommentDo
     * @return 评论信息
     */
    @o_2("/api/teldalio/comment/createBookComment")
    f_2<BaseData<BookCommentDo>> createComment(@a_2 BookCommentDo body);

    /**
     * 创建书签
     *
     * @param body BookMarkDo
     * @return 书签信息
     */
    @o_2("/api/teldalio/comment/createBookMark")
    f_2<BaseData<BookMarkDo>> createBookMark(@a_2 BookMarkDo body);

    /**
     * 获取评论内容
     */
    @o_2("/api/teldalio/comment/web/queryCommentByBookId")
    f_2<BaseData<List<BookCommentDo>>> getBookBomment(@t_2("bookId") Long bookId, @t_2("page") Integer page);

    /**
     * 获取评论/书摘详情
     */
    @o_2("/api/teldalio/comment/queryCommentForMainShow")
    f_2<BaseData<BookCommentMain>> getBookBommentForMainShow(@t_2("bookId") Long bookId);
}
