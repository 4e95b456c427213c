package com.teldalio.weyue.api;

import com.allen.library.bean.BaseData;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.book.NeedUpdateInfoOutput;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.model.AdviceBook;
import com.teldalio.weyue.model.AppInfoDo;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.model.BookBean;
import com.teldalio.weyue.model.BookClassifyBean;
import com.teldalio.weyue.model.BookClickReport;
import com.teldalio.weyue.model.BookDetailOutput;
import com.teldalio.weyue.model.FromWebDo;
import com.teldalio.weyue.model.SaveChapterListInput;
import com.teldalio.weyue.model.SearchInfoOut;
import com.teldalio.weyue.model.SyncCatalogInput;
import com.teldalio.weyue.model.SyncCatalogOutput;
import com.teldalio.weyue.model.UpdateChapterContentInput;
import com.teldalio.weyue.model.UpdateChapterContentV2Input;
import com.teldalio.weyue.model.WebFavoriteDo;
import com.teldalio.weyue.model.WebSearchFailRecordInput;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

import model.BookSourceItem;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;
import retrofit2.http.GET;

/**
 * Paths, parameter keys and the path spellings below are matched literally by the server. Methods
 * or Java parameters may be renamed freely, but the strings in the annotations must stay as
 * written. For example, deleteBookShelf's bid still goes out as "bookId", and booksByTag's name
 * goes out as "bookTag". Most paths sit under /api/teldalio, split between /book/ and /books/ with no
 * rule to derive one from the other. bookContentWeb uses /web/getChapterById instead. downloadFile
 * has no fixed path and takes the whole file address as its argument; its reply is a raw okhttp3
 * ResponseBody rather than BaseData. Two pairs hit the same path with the same parameters and
 * differ only in the returned wrapper type: bookChapters with bookChaptersSyn, and initAppInfo
 * with initAppInfoSync. A change to one path or key must be copied to its twin, or the two will
 * quietly drift apart. bookChapters and bookChaptersByWeb take identical arguments but use
 * different paths.
 */
public interface BookService {
    /**
     * 搜索热词
     *
     * @return 热词
     */
    @POST("/api/teldalio/book/searchName")
    Observable<BaseData<List<String>>> searchNames(@Query("searchName") String searchName);


    /**
     * 请求自定义书籍
     *
     * @param searchName 书籍名称
     */
    @GET("/api/teldalio/book/searchBooksFromAllWeb")
    Observable<BaseData<String>> searchBooksFromAllWeb(@Query("searchName") String searchName);

    /**
     * 书籍搜索
     */
    @GET("/api/teldalio/book/searchBook")
    Observable<BaseData<List<BookInfo>>> booksSearch(@Query("searchName") String name);


    /**
     * 根据搜索词查询搜索信息
     */
    @POST("/api/teldalio/book/getSearchInfoBySearchNames")
    Observable<BaseData<List<SearchInfoOut>>> getSearchInfoBySearchNames(@Body List<String> searchName);


    /**
     * 获取书籍详情
     */
    @GET("/api/teldalio/book/getBookInfoById")
    Observable<BaseData<BookInfo>> bookInfo(@Query("bookId") Long bookId, @Query("type") String type);


    /**
     * type, typeName and page are sent together. page is a primitive int, so a value is always
     * sent and can never be null, unlike the Integer parameters elsewhere in this interface.
     * getBookInfosByPenName pages with a key named "loadPage" instead, so the paging key is not
     * uniform across calls.
     */
    @GET("/api/teldalio/books/getBookByTypeName")
    Observable<BaseData<List<BookInfo>>> books(@Query("type") String type, @Query("typeName") String typeName, @Query("page") int page);

    /**
     * 获取书籍的所有章节
     */
    @GET("/api/teldalio/book/getAllChapterByBookId")
    Observable<BaseData<List<ChapterVo>>> bookChapters(@Query("bookId") Long bookId, @Query("web") Integer web);

    /**
     * 同步获取书籍的所有章节
     */
    @GET("/api/teldalio/book/getAllChapterByBookId")
    Call<BaseData<List<ChapterVo>>> bookChaptersSyn(@Query("bookId") Long bookId, @Query("web") Integer web);

    /**
     * 从网站获取文章目录
     */
    @GET("/api/teldalio/webs/getWebChaptersByWeb")
    Observable<BaseData<List<ChapterVo>>> bookChaptersByWeb(@Query("bookId") Long bookId, @Query("web") Integer web);


    /**
     * 添加到书架
     */
    @FormUrlEncoded
    @POST("/api/teldalio/books/addbookshelf")
    Observable<BaseData<String>> addBookShelf(@Field("bookId") String bookId);


    /**
     * 从书架删除
     */
    @GET("/api/teldalio/books/deletebookshelf")
    Observable<BaseData<String>> deleteBookShelf(@Query("bookId") String bid);

    /**
     * 书架
     */
    @GET("/api/teldalio/books/bookshelf")
    Observable<BaseData<List<BookInfo>>> getBookShelf();

    /**
     * 获取文章阅读内容
     */
    @GET("/api/luobo/book/getChapter2")
    Observable<BaseData<Chapter>> bookContent(@Query("bookId") String bookId, @Query("chapterId") String chapterId, @Query("web") String web);

    /**
     * 获取文章阅读内容  WEB
     *
     * @param params 参数
     * @return 文章内容
     */
    @POST("/web/getChapterById")
    Observable<BaseData<Chapter>> bookContentWeb(@Body Map<String, Object> params);

    /**
     * 按标签获取书籍
     */
    @GET("/api/teldalio/books/tag")
    Observable<BaseData<List<BookBean>>> booksByTag(@Query("bookTag") String name, @Query("page") int page);

    /**
     * 书籍分类
     */
    @GET("/api/teldalio/books/classify")
    Observable<BaseData<BookClassifyBean>> bookClassify();


    /**
     * 初始化服务端信息
     */
    @GET("/api/teldalio/books/initUrl")
    Observable<BaseData<List<AppInfoDo>>> initAppInfo();

    /**
     * 同步 初始化服务端信息
     */
    @GET("/api/teldalio/books/initUrl")
    Call<BaseData<List<AppInfoDo>>> initAppInfoSync();

    /**
     * 跟具当前的数据获取需要更新的信息
     */
    @POST("/api/teldalio/books/getAllNeedUpdateChapterNew")
    Observable<BaseData<NeedUpdateInfoOutput>> getAllNeedUpdateChapterNew(@Query("bookId") Long bookId);


    /**
     * 根据书籍ID查询来源网站
     */
    @GET("/api/teldalio/books/getFromWebByBookId")
    Observable<BaseData<List<FromWebDo>>> getFromWeb(@Query("bookId") Long bookId);

    /**
     * 收藏书单
     */
    @POST("/api/teldalio/billBoard/colletBill")
    Observable<BaseData<String>> colletBill(@Query("billId") Long billId);

    /**
     * 取消收藏书单
     */
    @POST("/api/teldalio/billBoard/removeColletBill")
    Observable<BaseData<String>> removeColletBill(@Query("billId") Long billId);

    /**
     * 添加web收藏
     *
     * @param webCode webCode
     * @param webName webName
     * @return 添加
     */
    @POST("/api/teldalio/webs/addWebFavorite")
    Observable<BaseData<String>> addWebFavorite(@Query("webCode") String webCode, @Query("webName") String webName);

    /**
     * 删除书源收藏
     *
     * @param webCode webCode
     */
    @POST("/api/teldalio/webs/removeWebFavorite")
    Observable<BaseData<String>> removeWebFavorite(@Query("webCode") String webCode);


    /**
     * web收藏
     *
     * @return 收藏的web
     */
    @GET("/api/teldalio/webs/listWebFavorite")
    Observable<BaseData<List<WebFavoriteDo>>> listWebFavorite();


    /**
     * 推荐书籍信息
     *
     * @return 推荐书籍
     */
    @GET("/api/teldalio/books/getAdvices")
    Observable<BaseData<List<AdviceBook>>> getAdvices();


    /**
     * 创建书单
     *
     * @param body BillBoardDo
     * @return 创建书单
     */
    @POST("/api/teldalio/billBoard/createBill")
    Observable<BaseData<String>> createBill(@Body BillBoardDo body);

    /**
     * 获取同一类型的书单
     *
     * @param type Integer
     * @return 获取同一类型的书单
     */
    @POST("/api/teldalio/billBoard/getBillByUserId")
    Observable<BaseData<List<BillBoardDo>>> getBillByUserId(@Query("type") Integer type);

    /**
     * 获取书单中的书籍信息
     *
     * @return 书籍信息
     */
    @POST("/api/teldalio/billBoard/getBookInfosByBillId")
    Observable<BaseData<List<BookInfo>>> getBookInfosByBillId(@Query("billId") Long billId);

    /**
     * 获取排行榜书籍信息
     *
     * @return 获取排行榜书籍信息
     */
    @GET("/api/teldalio/books/getBillBoardBooks")
    Observable<BaseData<List<AdviceBook>>> getBillBoardBooks(@Query("bookTag") Integer tag, @Query("page") int page);

    /**
     * 根据作者信息相同获取书籍信息
     *
     * @return 同一作者的书籍信息
     */
    @GET("/api/teldalio/books/getBookInfosByPenName")
    Observable<BaseData<List<BookInfo>>> getBookInfosByPenName(@Query("penName") String penName, @Query("loadPage") int loadPage);

    /**
     * 获取排行榜书单列表
     *
     * @return 获取排行榜书单列表
     */
    @POST("/api/teldalio/billBoard/getBookBill")
    Observable<BaseData<List<BillBoardDo>>> getBookBill(@Query("orderByType") Integer orderByType, @Query("sexType") Integer sexType,
                                                          @Query("loadPage") Integer loadPage);


    /**
     * 更新服务器获取书籍信息
     */
    @POST("/api/teldalio/books/updateInfoByShelfBooks")
    Observable<BaseData<List<BookInfo>>> updateBookInfoByLocalShelfBooks(@Body List<BookInfo> body);

    /**
     * 根据非书架信息更新书籍
     *
     * @param body 参数
     * @return 需要更新的书籍信息
     */
    @POST("/api/teldalio/books/updateBookInfoByUnShelfBooks")
    Observable<BaseData<List<BookInfo>>> updateBookInfoByUnShelfBooks(@Body List<BookInfo> body);

    /**
     * 客户端传递书籍信息过来 创建书籍
     *
     * @param bookName 书籍信息
     */
    @POST("/api/teldalio/book/createBookFromCli")
    Observable<BaseData<NeedUpdateInfoOutput>> sendCreateBookInfoToServer(@Body BookDetailOutput bookName);

    /**
     * 保存新增的章节信息
     *
     * @param input 入参
     * @return 新增的章节信息
     */
    @POST("/api/teldalio/book/saveChpaterListBatch")
    Observable<BaseData<NeedUpdateInfoOutput>> saveChpaterListBatch(@Body SaveChapterListInput input);

    /**
     * 向后台汇报书籍点击
     *
     * @param input 入参
     * @return 反馈信息
     */
    @POST("/api/teldalio/book/reportClick")
    Observable<BaseData<String>> reportClick(@Body List<BookClickReport> input);


    /**
     * 向后台提交升级消息
     *
     * @param give AppInfoDo
     */
    @POST("/api/teldalio/books/updateAppInfo")
    Observable<BaseData<String>> updateAppInfo(@Body AppInfoDo give);


    /**
     * Takes the same AppInfoDo body as updateAppInfo but posts it to a separate path. The reply
     * carries only a String, so any result beyond success or failure must come through that text.
     */
    @POST("/api/teldalio/books/restartWeb")
    Observable<BaseData<String>> restartWeb(@Body AppInfoDo give);


    /**
     * 下载文件
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 删除书源测试失败结果
     */
    @POST("/api/teldalio/webs/deleteBookSourceFailResult")
    Observable<BaseData<Void>> deleteWebTestFailResult(@Body List<BookSourceItem> output);

    /**
     * 上传书源到服务端
     */
    @POST("/api/teldalio/books/uploadBookSource")
    Observable<BaseData<Void>> uploadBookSourceToServer(@Body List<BookSourceBean> output);


    /**
     * 上传书源测试结果
     */
    @POST("/api/teldalio/webs/uploadWebTestResult")
    Observable<BaseData<Void>> uploadWebTestResult(@Body List<BookSourceItem> output);


    /**
     * 上传搜索失败记录
     */
    @POST("/api/teldalio/webs/uploadSearchFailRecords")
    Observable<BaseData<Void>> uploadSearchFailRecords(@Body List<WebSearchFailRecordInput> output);


    /**
     * 同步书籍目录
     */
    @POST("/api/luobo/book/v2/syncCatalog")
    Observable<BaseData<SyncCatalogOutput>> syncCatalog(@Body SyncCatalogInput input);


    /**
     * Versioned paths are not consistent. This one uses /books/v2/, while syncCatalog uses
     * /book/v2/. The unversioned updateChapterContent stays on its own path with a different input
     * type. Both replies are BaseData<Void>, so only the wrapper's own fields tell the caller
     * whether the upload worked.
     */
    @POST("/api/luobo/books/v2/chapterContent")
    Observable<BaseData<Void>> updateChapterContentV2(@Body UpdateChapterContentV2Input input);



    /**
     * 上传章节内容
     */
    @POST("/api/teldalio/books/updateChapterContent")
    Observable<BaseData<Void>> updateChapterContent(@Body UpdateChapterContentInput output);
}
