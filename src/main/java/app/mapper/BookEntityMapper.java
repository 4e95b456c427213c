/*
 * Converts between the app's book-source, chapter and search-result types: database beans, network
 * DTOs, spider entities and reader page chapters. Every method is static, builds a fresh target
 * object and copies fields one by one, so a field added on either side is carried across only once
 * a setter call is added here. Rule sets are objects on the spider BookSource and the DTO but JSON
 * text on BookSourceBean; Gson turns them into text in toBookSourceBean and back into objects in
 * toBookSource. Chapters travel from ChapterVo to BookChapterBean to TxtChapter and back, and
 * toBookChapter hands a stored bean to the spider side.
 */
package app.mapper;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.common.domain.BookSourceDto;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.BookSourceBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;
import com.teldalio.weyue.db.entity.WebInfoBean;
import com.teldalio.weyue.spider.js.data.entities.BookChapter;
import com.teldalio.weyue.spider.js.data.entities.BookSource;
import com.teldalio.weyue.spider.js.data.entities.SearchBook;
import com.teldalio.weyue.spider.js.data.entities.rule.BookInfoRule;
import com.teldalio.weyue.spider.js.data.entities.rule.ContentRule;
import com.teldalio.weyue.spider.js.data.entities.rule.ExploreRule;
import com.teldalio.weyue.spider.js.data.entities.rule.ReviewRule;
import com.teldalio.weyue.spider.js.data.entities.rule.SearchRule;
import com.teldalio.weyue.spider.js.data.entities.rule.TocRule;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.widget.page.TxtChapter;

import model.BookSourceItem;

/**
 * 对象转换工具
 */
public class BookEntityMapper {

    /**
     * Builds the light list-item form of a stored source with only its URL, name and status; the
     * rule fields are not copied.
     */
    public static BookSourceItem toBookSourceItem(BookSourceBean bookSourceBean) {
        BookSourceItem bookSourceItem = new BookSourceItem();
        bookSourceItem.setSourceUrl(bookSourceBean.getBookSourceUrl());
        bookSourceItem.setSourceName(bookSourceBean.getBookSourceName());
        bookSourceItem.setStatus(bookSourceBean.getStatus());
        return bookSourceItem;
    }

    /**
     * Silences Android lint's WrongConstant check for the plain values passed to the setters
     * below.
     */
    @SuppressLint("WrongConstant")
    public static BookSource toBookSource(BookSourceBean bookSourceBean) {
        BookSource bookSource = new BookSource();
        // Scalar settings are copied unchanged; only the six rule fields further down need
        // conversion.
        bookSource.setBookSourceName(bookSourceBean.getBookSourceName());
        bookSource.setBookSourceUrl(bookSourceBean.getBookSourceUrl());
        bookSource.setBookSourceType(bookSourceBean.getBookSourceType());
        bookSource.setBookSourceGroup(bookSourceBean.getBookSourceGroup());
        bookSource.setBookUrlPattern(bookSourceBean.getBookUrlPattern());
        bookSource.setCustomOrder(bookSourceBean.getCustomOrder());
        bookSource.setEnabled(bookSourceBean.getEnabled());
        bookSource.setEnabledExplore(bookSourceBean.getEnabledExplore());
        bookSource.setJsLib(bookSourceBean.getJsLib());
        bookSource.setEnabledCookieJar(bookSourceBean.getEnabledCookieJar());
        bookSource.setConcurrentRate(bookSourceBean.getConcurrentRate());
        bookSource.setHeader(bookSourceBean.getHeader());
        bookSource.setLoginUrl(bookSourceBean.getLoginUrl());
        bookSource.setLoginUi(bookSourceBean.getLoginUi());
        bookSource.setLoginCheckJs(bookSourceBean.getLoginCheckJs());
        bookSource.setCoverDecodeJs(bookSourceBean.getCoverDecodeJs());
        bookSource.setBookSourceComment(bookSourceBean.getBookSourceComment());
        bookSource.setVariableComment(bookSourceBean.getVariableComment());
        bookSource.setLastUpdateTime(bookSourceBean.getLastUpdateTime());
        bookSource.setRespondTime(bookSourceBean.getRespondTime());
        bookSource.setWeight(bookSourceBean.getWeight());
        bookSource.setExploreUrl(bookSourceBean.getExploreUrl());
        bookSource.setExploreScreen(bookSourceBean.getExploreScreen());
        // One Gson instance serves all six rule fields; each fromJson call returns null for a null
        // column and throws JsonSyntaxException if the stored text is not valid JSON for that rule
        // class.
        Gson gson = new Gson();
        bookSource.setRuleExplore(gson.fromJson(bookSourceBean.getRuleExplore(), ExploreRule.class));
        bookSource.setSearchUrl(bookSourceBean.getSearchUrl());
        bookSource.setRuleSearch(gson.fromJson(bookSourceBean.getRuleSearch(), SearchRule.class));
        bookSource.setRuleBookInfo(gson.fromJson(bookSourceBean.getRuleBookInfo(), BookInfoRule.class));
        bookSource.setRuleToc(gson.fromJson(bookSourceBean.getRuleToc(), TocRule.class));
        bookSource.setRuleContent(gson.fromJson(bookSourceBean.getRuleContent(), ContentRule.class));
        bookSource.setRuleReview(gson.fromJson(bookSourceBean.getRuleReview(), ReviewRule.class));
        return bookSource;
    }

    /**
     * Works the other way from toBookSource, starting from a DTO: scalar fields are copied as they
     * are and each rule object becomes a JSON string for the database column.
     */
    public static BookSourceBean toBookSourceBean(BookSourceDto bookSourceDto) {
        BookSourceBean it = new BookSourceBean();
        it.setBookSourceUrl(bookSourceDto.getBookSourceUrl());
        it.setBookSourceName(bookSourceDto.getBookSourceName());
        it.setBookSourceGroup(bookSourceDto.getBookSourceGroup());
        it.setBookSourceType(bookSourceDto.getBookSourceType());
        it.setBookUrlPattern(bookSourceDto.getBookUrlPattern());
        it.setCustomOrder(bookSourceDto.getCustomOrder());
        it.setEnabled(bookSourceDto.getEnabled());
        it.setEnabledExplore(bookSourceDto.getEnabledExplore());
        it.setJsLib(bookSourceDto.getJsLib());
        it.setEnabledCookieJar(bookSourceDto.getEnabledCookieJar());
        it.setConcurrentRate(bookSourceDto.getConcurrentRate());
        it.setHeader(bookSourceDto.getHeader());
        it.setLoginUrl(bookSourceDto.getLoginUrl());
        it.setLoginUi(bookSourceDto.getLoginUi());
        it.setLoginCheckJs(bookSourceDto.getLoginCheckJs());
        it.setCoverDecodeJs(bookSourceDto.getCoverDecodeJs());
        it.setBookSourceComment(bookSourceDto.getBookSourceComment());
        it.setVariableComment(bookSourceDto.getVariableComment());
        it.setLastUpdateTime(bookSourceDto.getLastUpdateTime());
        it.setRespondTime(bookSourceDto.getRespondTime());
        it.setWeight(bookSourceDto.getWeight());
        it.setExploreUrl(bookSourceDto.getExploreUrl());
        it.setExploreScreen(bookSourceDto.getExploreScreen());
        // toJson of a null rule gives the text "null", which fromJson in toBookSource reads back
        // as null, so an absent rule stays absent after a round trip.
        Gson gson = new Gson();
        it.setRuleExplore(gson.toJson(bookSourceDto.getRuleExplore()));
        it.setSearchUrl(bookSourceDto.getSearchUrl());
        it.setRuleSearch(gson.toJson(bookSourceDto.getRuleSearch()));
        it.setRuleBookInfo(gson.toJson(bookSourceDto.getRuleBookInfo()));
        it.setRuleToc(gson.toJson(bookSourceDto.getRuleToc()));
        it.setRuleContent(gson.toJson(bookSourceDto.getRuleContent()));
        it.setRuleReview(gson.toJson(bookSourceDto.getRuleReview()));
        // Status is fixed to "0" here whatever the DTO held; toBookSourceItem later passes this
        // value to the list item.
        it.setStatus("0");
        return it;
    }

    /**
     * 章节信息转换成数据库对象
     */
    public static BookChapterBean toBookChapterBean(ChapterVo bean, CollBookBean collBook) {
        // The book id comes from collBook rather than from the ChapterVo, so collBook must be
        // non-null even though only its _id is read.
        BookChapterBean chapterBean = new BookChapterBean(); // 章节内容
        chapterBean.setBookId(collBook.get_id()); // 书籍id
        // The chapter id is kept twice, as text in chapterId and as the raw value in orderId, so
        // 15 gives "15" and 15; joining with "" turns a null id into the text "null".
        chapterBean.setChapterId("" + bean.getChapterId()); // 进行一个id标示转换
        chapterBean.setOrderId(bean.getChapterId());
        chapterBean.setIndex(bean.getIndex());
        chapterBean.setTitle(bean.getChapterTitle()); // 章节名称
        // A missing site becomes -1 here and a missing status becomes 0 below, so the stored bean
        // never holds null in these two fields.
        chapterBean.setWeb(bean.getWeb() == null ? -1 : bean.getWeb()); // 网站
        chapterBean.setFromUrl(bean.getFromUrl());
        chapterBean.setResourceUrl(bean.getResourceUrl());
        chapterBean.setBaseUrl(bean.getBaseUrl());
        chapterBean.setTag(bean.getTag());
        chapterBean.setBookUrl(bean.getBookUrl());
        chapterBean.setOrigin(bean.getOrigin());
        chapterBean.setStatus(bean.getStatus() == null ? 0 : bean.getStatus());
        return chapterBean;
    }

    /**
     * Copies a page chapter back into a database bean, the reverse of toTxtChapter; orderId is not
     * filled and link is not read, and a null status becomes 0 as in toBookChapterBean.
     */
    public static BookChapterBean fromTxtChapter(TxtChapter chapter) {
        BookChapterBean chapterBean = new BookChapterBean();
        chapterBean.setIndex(chapter.getIndex());
        chapterBean.setResourceUrl(chapter.getResourceUrl());
        chapterBean.setBookUrl(chapter.getBookUrl());
        chapterBean.setBaseUrl(chapter.getBaseUrl());
        chapterBean.setTag(chapter.getTag());

        chapterBean.setTitle(chapter.getTitle()); // 章节标题
        chapterBean.setFromUrl(chapter.getFromUrl()); // 章节url
        chapterBean.setOrigin(chapter.getOrigin());

        chapterBean.setChapterId(chapter.getChapterId());
        chapterBean.setWeb(chapter.getWeb());
        chapterBean.setBookId(chapter.getBookId());
        chapterBean.setStatus(chapter.getStatus() == null ? 0 : chapter.getStatus());
        return chapterBean;
    }

    /**
     * Turns a stored chapter into the reader's page form; fromTxtChapter maps it back, though link
     * is not read there.
     */
    public static TxtChapter toTxtChapter(BookChapterBean chapterBean) {
        TxtChapter chapterBeanTxt = new TxtChapter();
        chapterBeanTxt.setWeb(chapterBean.getWeb());
        chapterBeanTxt.setFromUrl(chapterBean.getFromUrl());
        chapterBeanTxt.setOrigin(chapterBean.getOrigin());
        chapterBeanTxt.setTitle(chapterBean.getTitle()); // 章节标题
        chapterBeanTxt.setChapterId(chapterBean.getChapterId()); // 章节cid
        chapterBeanTxt.setBookId(chapterBean.getBookId());      // 书籍id
        chapterBeanTxt.setIndex(chapterBean.getIndex());
        chapterBeanTxt.setResourceUrl(chapterBean.getResourceUrl());
        chapterBeanTxt.setTag(chapterBean.getTag());
        chapterBeanTxt.setBookUrl(chapterBean.getBookUrl());
        chapterBeanTxt.setBaseUrl(chapterBean.getBaseUrl());
        chapterBeanTxt.setStatus(chapterBean.getStatus());
        chapterBeanTxt.setLink(chapterBean.getChapterId());   //link 直接赋值chapterId
        return chapterBeanTxt;
    }

    /**
     * Builds a page chapter from a download-task chapter; the chapter and book ids become text
     * through "", so 42 gives "42", and link gets the same text as chapterId. Status is not set
     * here.
     */
    public static TxtChapter fromDownChapter(DownChapterBean chapter) {
        TxtChapter chapterBeanTxt = new TxtChapter();
        chapterBeanTxt.setWeb(chapter.getFromWeb());
        chapterBeanTxt.setFromUrl(chapter.getChapterUrl());
        chapterBeanTxt.setOrigin(chapter.getOrigin());
        chapterBeanTxt.setTitle(chapter.getChapterName()); // 章节标题
        chapterBeanTxt.setChapterId("" + chapter.getChapterId()); // 章节cid
        chapterBeanTxt.setBookId("" + chapter.getBookId());      // 书籍id
        chapterBeanTxt.setIndex(chapter.getIndex());
        chapterBeanTxt.setResourceUrl(chapter.getResourceUrl());
        chapterBeanTxt.setTag(chapter.getTag());
        chapterBeanTxt.setBookUrl(chapter.getBookUrl());
        chapterBeanTxt.setBaseUrl(chapter.getBaseUrl());
        chapterBeanTxt.setLink("" + chapter.getChapterId());   //link 直接赋值chapterId
        return chapterBeanTxt;
    }

    //转换为搜索结果的书籍信息
    public static BookInfo toBookInfo(SearchBook bookInfo, WebInfoBean webInfoBean) {
        // Only webCode and fromWeb come from webInfoBean; the site name is taken from the search
        // result's originName instead.
        BookInfo guideStreet = new BookInfo();
        guideStreet.setBookUrl(bookInfo.getBookUrl());
        guideStreet.setBookIntrodu(bookInfo.getIntro());
        guideStreet.setBookName(bookInfo.getName());
        guideStreet.setPenName(bookInfo.getAuthor());
        guideStreet.setBookHeaderUrl(bookInfo.getCoverUrl());
        guideStreet.setLastChapterTitle(bookInfo.getLatestChapterTitle());
        guideStreet.setWebCode(webInfoBean.getWebCode()); // 网站编码
        guideStreet.setWebName(bookInfo.getOriginName()); // 网站名称
        guideStreet.setOrigin(bookInfo.getOrigin()); // 规则标识
        guideStreet.setTocUrl(bookInfo.getTocUrl()); // 目录
        guideStreet.setType(bookInfo.getType());
        guideStreet.setOriginOrder(bookInfo.getOriginOrder()); // 搜索顺序
        guideStreet.setVariable(bookInfo.getVariable());
        guideStreet.setKind(bookInfo.getKind());
        // Math.toIntExact throws ArithmeticException when the web id does not fit into an int,
        // rather than silently wrapping it.
        guideStreet.setFromWeb(Math.toIntExact(webInfoBean.getWebId()));
        return guideStreet;
    }

    //转换为章节信息
    public static ChapterVo toChapterVo(BookChapter bookChapter, String origin, WebInfoBean webInfoBean) {
        // The spider chapter's url becomes fromUrl, the rule origin comes from the caller, and the
        // site id and code come from webInfoBean.
        ChapterVo chapterVo = new ChapterVo();
        chapterVo.setIndex(bookChapter.getIndex());
        chapterVo.setResourceUrl(bookChapter.getResourceUrl());
        chapterVo.setBookUrl(bookChapter.getBookUrl());
        chapterVo.setBaseUrl(bookChapter.getBaseUrl());
        chapterVo.setTag(bookChapter.getTag());
        chapterVo.setFromUrl(bookChapter.getUrl());
        chapterVo.setChapterTitle(bookChapter.getTitle());
        chapterVo.setOrigin(origin);
        // Same narrowing as in toBookInfo: a web id outside int range throws ArithmeticException.
        chapterVo.setWeb(Math.toIntExact(webInfoBean.getWebId()));
        chapterVo.setWebCode(webInfoBean.getWebCode());
        // Every chapter built here starts with AppConstants.defaultOffset as its status.
        chapterVo.setStatus(AppConstants.defaultOffset);
        return chapterVo;
    }


    /**
     * Gives the spider a chapter built from a stored bean, undoing toChapterVo's mapping by
     * putting fromUrl back into url; a null index becomes 0.
     */
    public static BookChapter toBookChapter(BookChapterBean bookChapterBean) {
        BookChapter chapter = new BookChapter();
        chapter.setIndex(bookChapterBean.getIndex()==null ? 0: bookChapterBean.getIndex());
        chapter.setResourceUrl(bookChapterBean.getResourceUrl());
        chapter.setBookUrl(bookChapterBean.getBookUrl());
        chapter.setBaseUrl(bookChapterBean.getBaseUrl());
        chapter.setTag(bookChapterBean.getTag());
        chapter.setUrl(bookChapterBean.getFromUrl());
        chapter.setTitle(bookChapterBean.getTitle());
        return chapter;
    }
}
