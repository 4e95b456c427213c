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

import f5.f_2;

import java.util.List;
import java.util.Map;

import l7.b_2;

import webtest.WebTestResult;

import o7.a_2;
import o7.c_2;
import o7.e_2;
import o7.o_2;
import o7.t_2;
import o7.w_2;
import o7.x_2;

import okhttp3.ResponseBody;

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
    @o_2("/api/teldalio/book/searchName")
    f_2<BaseData<List<String>>> searchNames(@t_2("searchName") String searchName);


    /**
     * 请求自定义书籍
     *
     * @param searchName 书籍名称
     */
    @o7.f_2("/api/teldalio/book/searchBooksFromAllWeb")
    f_2<BaseData<String>> searchBooksFromAllWeb(@t_2("searchName") String searchName);

    /**
     * 书籍搜索
     */
    @o7.f_2("/api/teldalio/book/searchBook")
    f_2<BaseData<List<BookInfo>>> booksSearch(@t_2("searchName") String name);


    /**
     * 根据搜索词查询搜索信息
     */
    @o_2("/api/teldalio/book/getSearchInfoBySearchNames")
    f_2<BaseData<List<SearchInfoOut>>> getSearchInfoBySearchNames(@a_2 List<String> searchName);


    /**
     * 获取书籍详情
     */
    @o7.f_2("/api/teldalio/book/getBookInfoById")
    f_2<BaseData<BookInfo>> bookInfo(@t_2("bookId") Long bookId, @t_2("type") String type);


    /**
     * type, typeName and page are sent together. page is a primitive int, so a value is always
     * sent and can never be null, unlike the Integer parameters elsewhere in this interface.
     * getBookInfosByPenName pages with a key named "loadPage" instead, so the paging key is not
     * uniform across calls.
     */
    @o7.f_2("/api/teldalio/books/getBookByTypeName")
    f_2<BaseData<List<BookInfo>>> books(@t_2("type") String type, @t_2("typeName") String typeName, @t_2("page") int page);

    /**
     * 获取书籍的所有章节
     */
    @o7.f_2("/api/teldalio/book/getAllChapterByBookId")
    f_2<BaseData<List<ChapterVo>>> bookChapters(@t_2("bookId") Long bookId, @t_2("web") Integer web);

    /**
     * 同步获取书籍的所有章节
     */
    @o7.f_2("/api/teldalio/book/getAllChapterByBookId")
    b_2<BaseData<List<ChapterVo>>> bookChaptersSyn(@t_2("bookId") Long bookId, @t_2("web") Integer web);

    /**
     * 从网站获取文章目录
     */
    @o7.f_2("/api/teldalio/webs/getWebChaptersByWeb")
    f_2<BaseData<List<ChapterVo>>> bookChaptersByWeb(@t_2("bookId") Long bookId, @t_2("web") Integer web);


    /**
     * 添加到书架
     */
    @e_2
    @o_2("/api/teldalio/books/addbookshelf")
    f_2<BaseData<String>> addBookShelf(@c_2("bookId") String bookId);


    /**
     * 从书架删除
     */
    @o7.f_2("/api/teldalio/books/deletebookshelf")
    f_2<BaseData<String>> deleteBookShelf(@t_2("bookId") String bid);

    /**
     * 书架
     */
    @o7.f_2("/api/teldalio/books/bookshelf")
    f_2<BaseData<List<BookInfo>>> getBookShelf();

    /**
     * 获取文章阅读内容
     */
    @o7.f_2("/api/luobo/book/getChapter2")
    f_2<BaseData<Chapter>> bookContent(@t_2("bookId") String bookId, @t_2("chapterId") String chapterId, @t_2("web") String web);

    /**
     * 获取文章阅读内容  WEB
     *
     * @param params 参数
     * @return 文章内容
     */
    @o_2("/web/getChapterById")
    f_2<BaseData<Chapter>> bookContentWeb(@a_2 Map<String, Object> params);

    /**
     * 按标签获取书籍
     */
    @o7.f_2("/api/teldalio/books/tag")
    f_2<BaseData<List<BookBean>>> booksByTag(@t_2("bookTag") String name, @t_2("page") int page);

    /**
     * 书籍分类
     */
    @o7.f_2("/api/teldalio/books/classify")
    f_2<BaseData<BookClassifyBean>> bookClassify();


    /**
     * 初始化服务端信息
     */
    @o7.f_2("/api/teldalio/books/initUrl")
    f_2<BaseData<List<AppInfoDo>>> initAppInfo();

    /**
     * 同步 初始化服务端信息
     */
    @o7.f_2("/api/teldalio/books/initUrl")
    b_2<BaseData<List<AppInfoDo>>> initAppInfoSync();

    /**
     * 跟具当前的数据获取需要更新的信息
     */
    @o_2("/api/teldalio/books/getAllNeedUpdateChapterNew")
    f_2<BaseData<NeedUpdateInfoOutput>> getAllNeedUpdateChapterNew(@t_2("bookId") Long bookId);


    /**
     * 根据书籍ID查询来源网站
     */
    @o7.f_2("/api/teldalio/books/getFromWebByBookId")
    f_2<BaseData<List<FromWebDo>>> getFromWeb(@t_2("bookId") Long bookId);

    /**
     * 收藏书单
     */
    @o_2("/api/teldalio/billBoard/colletBill")
    f_2<BaseData<String>> colletBill(@t_2("billId") Long billId);

    /**
     * 取消收藏书单
     */
    @o_2("/api/teldalio/billBoard/removeColletBill")
    f_2<BaseData<String>> removeColletBill(@t_2("billId") Long billId);

    /**
     * 添加web收藏
     *
     * @param webCode webCode
     * @param webName webName
     * @return 添加
     */
    @o_2("/api/teldalio/webs/addWebFavorite")
    f_2<BaseData<String>> addWebFavorite(@t_2("webCode") String webCode, @t_2("webName") String webName);

    /**
     * 删除书源收藏
     *
     * @param webCode webCode
     */
    @o_2("/api/teldalio/webs/removeWebFavorite")
    f_2<BaseData<String>> removeWebFavorite(@t_2("webCode") String webCode);


    /**
     * web收藏
     *
     * @return 收藏的web
     */
    @o7.f_2("/api/teldalio/webs/listWebFavorite")
    f_2<BaseData<List<WebFavoriteDo>>> listWebFavorite();


    /**
     * 推荐书籍信息
     *
     * @return 推荐书籍
     */
    @o7.f_2("/api/teldalio/books/getAdvices")
    f_2<BaseData<List<AdviceBook>>> getAdvices();


    /**
     * 创建书单
     *
     * @param body BillBoardDo
     * @return 创建书单
     */
    @o_2("/api/teldalio/billBoard/createBill")
    f_2<BaseData<String>> createBill(@a_2 BillBoardDo body);

    /**
     * 获取同一类型的书单
     *
     * @param type Integer
     * @return 获取同一类型的书单
     */
    @o_2("/api/teldalio/billBoard/getBillByUserId")
    f_2<BaseData<List<BillBoardDo>>> getBillByUserId(@t_2("type") Integer type);

    /**
     * 获取书单中的书籍信息
     *
     * @return 书籍信息
     */
    @o_2("/api/teldalio/billBoard/getBookInfosByBillId")
    f_2<BaseData<List<BookInfo>>> getBookInfosByBillId(@t_2("billId") Long billId);

    /**
     * 获取排行榜书籍信息
     *
     * @return 获取排行榜书籍信息
     */
    @o7.f_2("/api/teldalio/books/getBillBoardBooks")
    f_2<BaseData<List<AdviceBook>>> getBillBoardBooks(@t_2("bookTag") Integer tag, @t_2("page") int page);

    /**
     * 根据作者信息相同获取书籍信息
     *
     * @return 同一作者的书籍信息
     */
    @o7.f_2("/api/teldalio/books/getBookInfosByPenName")
    f_2<BaseData<List<BookInfo>>> getBookInfosByPenName(@t_2("penName") String penName, @t_2("loadPage") int loadPage);

    /**
     * 获取排行榜书单列表
     *
     * @return 获取排行榜书单列表
     */
    @o_2("/api/teldalio/billBoard/getBookBill")
    f_2<BaseData<List<BillBoardDo>>> getBookBill(@t_2("orderByType") Integer orderByType, @t_2("sexType") Integer sexType,
                                                          @t_2("loadPage") Integer loadPage);


    /**
     * 更新服务器获取书籍信息
     */
    @o_2("/api/teldalio/books/updateInfoByShelfBooks")
    f_2<BaseData<List<BookInfo>>> updateBookInfoByLocalShelfBooks(@a_2 List<BookInfo> body);

    /**
     * 根据非书架信息更新书籍
     *
     * @param body 参数
     * @return 需要更新的书籍信息
     */
    @o_2("/api/teldalio/books/updateBookInfoByUnShelfBooks")
    f_2<BaseData<List<BookInfo>>> updateBookInfoByUnShelfBooks(@a_2 List<BookInfo> body);

    /**
     * 客户端传递书籍信息过来 创建书籍
     *
     * @param bookName 书籍信息
     */
    @o_2("/api/teldalio/book/createBookFromCli")
    f_2<BaseData<NeedUpdateInfoOutput>> sendCreateBookInfoToServer(@a_2 BookDetailOutput bookName);

    /**
     * 保存新增的章节信息
     *
     * @param input 入参
     * @return 新增的章节信息
     */
    @o_2("/api/teldalio/book/saveChpaterListBatch")
    f_2<BaseData<NeedUpdateInfoOutput>> saveChpaterListBatch(@a_2 SaveChapterListInput input);

    /**
     * 向后台汇报书籍点击
     *
     * @param input 入参
     * @return 反馈信息
     */
    @o_2("/api/teldalio/book/reportClick")
    f_2<BaseData<String>> reportClick(@a_2 List<BookClickReport> input);


    /**
     * 向后台提交升级消息
     *
     * @param give AppInfoDo
     */
    @o_2("/api/teldalio/books/updateAppInfo")
    f_2<BaseData<String>> updateAppInfo(@a_2 AppInfoDo give);


    /**
     * Takes the same AppInfoDo body as updateAppInfo but posts it to a separate path. The reply
     * carries only a String, so any result beyond success or failure must come through that text.
     */
    @o_2("/api/teldalio/books/restartWeb")
    f_2<BaseData<String>> restartWeb(@a_2 AppInfoDo give);


    /**
     * 下载文件
     */
    @o7.f_2
    @w_2
    f_2<ResponseBody> downloadFile(@x_2 String fileUrl);

    /**
     * 删除书源测试失败结果
     */
    @o_2("/api/teldalio/webs/deleteBookSourceFailResult")
    f_2<BaseData<Void>> deleteWebTestFailResult(@a_2 List<WebTestResult> output);

    /**
     * 上传书源到服务端
     */
    @o_2("/api/teldalio/books/uploadBookSource")
    f_2<BaseData<Void>> uploadBookSourceToServer(@a_2 List<BookSourceBean> output);


    /**
     * 上传书源测试结果
     */
    @o_2("/api/teldalio/webs/uploadWebTestResult")
    f_2<BaseData<Void>> uploadWebTestResult(@a_2 List<WebTestResult> output);


    /**
     * 上传搜索失败记录
     */
    @o_2("/api/teldalio/webs/uploadSearchFailRecords")
    f_2<BaseData<Void>> uploadSearchFailRecords(@a_2 List<WebSearchFailRecordInput> output);


    /**
     * 同步书籍目录
     */
    @o_2("/api/luobo/book/v2/syncCatalog")
    f_2<BaseData<SyncCatalogOutput>> syncCatalog(@a_2 SyncCatalogInput input);


    /**
     * Versioned paths are not consistent. This one uses /books/v2/, while syncCatalog uses
     * /book/v2/. The unversioned updateChapterContent stays on its own path with a different input
     * type. Both replies are BaseData<Void>, so only the wrapper's own fields tell the caller
     * whether the upload worked.
     */
    @o_2("/api/luobo/books/v2/chapterContent")
    f_2<BaseData<Void>> updateChapterContentV2(@a_2 UpdateChapterContentV2Input input);



    /**
     * 上传章节内容
     */
    @o_2("/api/teldalio/books/updateChapterContent")
    f_2<BaseData<Void>> updateChapterContent(@a_2 UpdateChapterContentInput output);
}
