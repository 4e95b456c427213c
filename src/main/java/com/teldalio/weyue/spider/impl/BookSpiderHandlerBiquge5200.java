/*
 * Scrapes one novel site's HTML with Jsoup to search by keyword, to read a book's details with its
 * chapter list, to read the chapter list alone, and to read chapter text. getBookInfoAndDir and
 * queryBookDirList both fetch the book page and pass it to queryBookDirListCommon. That method
 * turns div#list dl into ChapterVo entries and checks the local chapter cache for each one. Every
 * method does blocking network I/O and catches all exceptions: searchBookInfo then returns what it
 * has gathered, and the others return null.
 */
package com.teldalio.weyue.spider.impl;

import android.util.Log;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.Chapter;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.common.cenum.BookFromTypeEnum;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.model.BookDetailOutput;
import com.teldalio.weyue.model.SpiderContentInput;
import com.teldalio.weyue.model.SpiderDirInput;
import com.teldalio.weyue.spider.HtmlToPlainText;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 5200小说网
 */
public class BookSpiderHandlerBiquge5200 extends BookSpiderHandler {

    /**
     * Builds ChapterVo entries in page order. If the page has no div#list dl, selectFirst returns
     * null and the next line throws; both callers catch that.
     */
    private List<ChapterVo> queryBookDirListCommon(Document document, SpiderDirInput input) {
        String webCode = input.getWebCode();
        Integer fromWeb = input.getFromWeb();
        String bookId = input.getBookId();
        // 采集目录的正文数据
        Element dl = document.selectFirst("div#list dl");
        ArrayList<Element> dlChildren = dl.children();
        List<ChapterVo> chapterVoList = new ArrayList<>();
        // 小标题顺序
        int smallTitleOrder = 0;
        for (Element dlChild : dlChildren) {
            String elementName = dlChild.nodeName();
            if ("dt".equals(elementName)) {
                // 目录数目加一
                smallTitleOrder += 1;
                continue;
            }
            // Only dd entries after the second dt are kept. For dt, 9 dd, dt, 300 dd, the counter
            // is 1 during the first nine, so they are skipped, and the 300 after the second dt
            // become chapters.
            if (smallTitleOrder < 2) {
                // 最新目录跳过
                continue;
            }
            // An entry with no link makes first() return null and text() throw, so one malformed
            // entry discards the whole list.
            Element ele = dlChild.select("a").first();
            String title = ele.text();
            String url = ele.attr("href");
            ChapterVo chapterVo = new ChapterVo();
            chapterVo.setWebCode(webCode);
            chapterVo.setChapterTitle(title);
            chapterVo.setFromUrl(url);
            chapterVo.setWeb(fromWeb);
            // 判断当前章节是否存在本地缓存文本
            chapterVo.setStatus(ChapterFileCache.getValidCacheFile(bookId, title, fromWeb) == null ? 0 : 1);
            chapterVoList.add(chapterVo);
        }
        return chapterVoList;
    }

    /**
     * 获取书籍信息与目录
     *
     * @param bookInfo 小说实体
     * @return 书籍内容
     */
    @Override
    public BookDetailOutput getBookInfoAndDir(BookInfo bookInfo) {
        // Any failure is caught below and turns into a null result, including a missing meta tag
        // whose first() returns null.
        try {
            // 获取网页数据
            Document document = Jsoup.connect(bookInfo.getBookUrl()).get();
            // 采集书籍头像
            String bookHeaderUrl = document.select("meta[property=og:image]").first().attr("content");
            // 采集书籍名称
            String bookName = document.select("meta[property=og:novel:book_name]").first().attr("content");
            // 采集书籍分类
            String bookCategory = document.select("meta[property=og:novel:category]").first().attr("content");
            // 采集书籍内容简介
            String bookDescription = document.select("meta[property=og:description]").first().attr("content");
            // 书籍连载状态
            String bookStatusStr = document.select("meta[property=og:novel:status]").first().attr("content");
            // 作者
            String bookAuthor = document.select("meta[property=og:novel:author]").first().attr("content");

            BookDetailOutput bookDetailOutput = new BookDetailOutput();
            bookDetailOutput.setAdviceStatus(4);
            bookDetailOutput.setBookHeaderUrl(bookHeaderUrl);
            bookDetailOutput.setBookName(bookName);
            bookDetailOutput.setBookTypeId(AppTextUtils.getCategoryId(bookCategory));
            bookDetailOutput.setBookIntrodu(bookDescription);
            bookDetailOutput.setStatus(AppTextUtils.getSerialStatus(bookStatusStr));
            bookDetailOutput.setPenName(bookAuthor);
            SpiderDirInput input = new SpiderDirInput();
            // The chapter list is parsed from the document already fetched, so the page is
            // downloaded only once; this input supplies the web code and source web copied onto
            // each entry.
            input.setBookUrl(bookInfo.getBookUrl()).setFromWeb(bookInfo.getFromWeb())
                    .setWebCode(bookInfo.getWebCode());
            // 查询目录数据
            List<ChapterVo> chapterVoList = queryBookDirListCommon(document, input);
            // A page with no chapters is reported as null, the same as a failure.
            if (ListUtils.isEmpty(chapterVoList)) {
                return null;
            }
            // Titles are copied in the same order as chapterVoList.
            bookDetailOutput.setChapterList(chapterVoList.stream().map(ChapterVo::getChapterTitle).collect(Collectors.toList()));
            bookDetailOutput.setChapterVoList(chapterVoList);
            return bookDetailOutput;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取小说正文内容
     *
     * @param input 小说内容输入对象
     * @return 查询结果
     */
    @Override
    public Chapter getChapterContent(SpiderContentInput input) {
        Chapter chapter = new Chapter();
        chapter.setChapterTitle(input.getTitle());
        try {
            // 获取网页全部内容
            Element document = Jsoup.connect(input.getFromUrl()).get();
            // 获取正文内容
            Element divContent = document.select("div#content").first();
            String plainText = new HtmlToPlainText().getPlainText(divContent);
            // The length counts Java chars of the plain text, so a chapter of 3000 Chinese
            // characters gives 3000.
            chapter.setContentNumb(plainText.length());
            chapter.setChapterContent(plainText);
        } catch (Exception e) {
            Log.e(AppConstants.appName, "searchBookInfo: 查询笔趣阁5200书库异常", e);
            // On any failure the caller gets null rather than a chapter that holds only its title.
            return null;
        }
        return chapter;
    }

    // 查询章节列表
    @Override
    public List<ChapterVo> queryBookDirList(SpiderDirInput input) {
        String bookUrl = input.getBookUrl();
        try {
            // 获取网页数据
            Document document = Jsoup.connect(bookUrl).get();
            return queryBookDirListCommon(document, input);
        } catch (Exception e) {
            LogUtils.e("searchBookInfo: 查询笔趣阁5200书库异常", e);
            return null;
        }

    }

    /**
     * Builds the search URL from the site's base URL and the URL-encoded keyword; for example, the
     * keyword a b becomes searchkey=a+b. The result is never null.
     */
    @Override
    public List<BookInfo> searchBookInfo(WebInfoBean searchBook, String keyword) {
        List<BookInfo> returnList = new ArrayList<>();
        try {
            // 获取网页数据
            Document document = Jsoup.connect(searchBook.getBaseUrl() + "/modules/article/search.php?" +
                    "searchkey=" + URLEncoder.encode(keyword, "UTF-8")).get();
            // 网页结果采集完毕
            Elements elements = document.select("#hotcontent table tr");
            for (Element ele : elements) {
                // 搜索结果如果存在就封装成bookinfo对象
                if (ele.select("td") == null || ele.select("td").size() == 0) {
                    continue;
                }
                // Cell layout: 0 holds the book link and name, 1 the latest chapter, 2 the author.
                // A row with fewer than three cells throws and ends the loop.
                String url = ele.select("td").get(0).select("a").get(0).attr("href");
                String name = ele.select("td").get(0).select("a").get(0).text();
                String author = ele.select("td").get(2).text();
                String lastchapter = ele.select("td").get(1).select("a").get(0).text();
                BookInfo bookInfo = new BookInfo();
                bookInfo.setBookUrl(url);
                // The result table gives no introduction or cover, so these start empty;
                // getBookInfoAndDir reads both from the book page's meta tags.
                bookInfo.setBookIntrodu("");
                bookInfo.setBookName(name);
                bookInfo.setPenName(author);
                bookInfo.setBookHeaderUrl(null);
                bookInfo.setFromType(BookFromTypeEnum.NET.getCode());
                bookInfo.setLastChapterTitle(lastchapter);
                bookInfo.setWebCode(searchBook.getWebCode());
                bookInfo.setWebName(searchBook.getWebName());
                // The web id is turned into text and parsed back to an int; text that is not an
                // integer throws NumberFormatException.
                bookInfo.setFromWeb(Integer.parseInt(searchBook.getWebId() + ""));

                returnList.add(bookInfo);
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so an error on one row keeps the books already
            // added and drops every row after it.
            Log.e(AppConstants.appName, "searchBookInfo: 查询笔趣阁5200书库异常", e);
        }
        return returnList;
    }
}
