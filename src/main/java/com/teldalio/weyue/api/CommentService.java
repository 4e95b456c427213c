/*
 * Retrofit endpoints for book comments and bookmarks, all sent as POST. The create calls send the
 * object as the body and get a BaseData of the same type back. The query calls pass bookId as a
 * URL query parameter, and the paged list also passes a page number.
 */
package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.book.BookMarkDo;
import com.teldalio.weyue.model.BookCommentDo;
import com.teldalio.weyue.model.BookCommentMain;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each path begins with a slash, so Retrofit resolves it from the server root and ignores any path
 * part of the base URL.
 */
public interface CommentService {

    /**
     * 创建书籍评论
     *
     * @param body BookCommentDo
     * @return 评论信息
     */
    @POST("/api/teldalio/comment/createBookComment")
    Observable<BaseData<BookCommentDo>> createComment(@Body BookCommentDo body);

    /**
     * 创建书签
     *
     * @param body BookMarkDo
     * @return 书签信息
     */
    @POST("/api/teldalio/comment/createBookMark")
    Observable<BaseData<BookMarkDo>> createBookMark(@Body BookMarkDo body);

    /**
     * 获取评论内容
     */
    @POST("/api/teldalio/comment/web/queryCommentByBookId")
    Observable<BaseData<List<BookCommentDo>>> getBookBomment(@Query("bookId") Long bookId, @Query("page") Integer page);

    /**
     * 获取评论/书摘详情
     */
    @POST("/api/teldalio/comment/queryCommentForMainShow")
    Observable<BaseData<BookCommentMain>> getBookBommentForMainShow(@Query("bookId") Long bookId);
}
