/*
 * Maps one row of the book_source table through greenDAO, keyed by a String Id. Each row describes
 * one content source: its URL, name, group and type, its on/off flags, request settings such as
 * header and concurrentRate, optional login settings, and a set of rule and JavaScript strings for
 * explore, search, book info, table of contents, content and reviews. The class only stores these
 * values. Its getters and setters read and write fields directly, and nothing here parses,
 * validates or runs any of the URL, header, JavaScript or rule text. Unlike the chapter and info
 * entities, it has no @Generated constructors and does not implement Serializable.
 */
package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(nameInDb = "book_source")
public class BookSourceBean{

    /**
     * The Id is the primary key and nothing in this class generates it, so the caller must set it
     * before saving. Two beans with the same Id collide on that key.
     */
    @Id
    private String Id;
    private String bookSourceUrl;  //书源url
    private String bookSourceName;  //书源名称
    private String bookSourceGroup;   //书源分组
    /**
     * An Integer, so it is null until set even though the comment lists only four values.
     */
    private Integer bookSourceType; //Integer 0 文本 1 音频 2 图片 3 文件
    private String bookUrlPattern; //详情页UrlRegex
    private Integer customOrder;   
    /**
     * The three flags below are Boolean objects, not primitives. They can be true, false or null,
     * and a null one throws NullPointerException when unboxed in a condition.
     */
    private Boolean enabled;    //是否被启用
    private Boolean enabledExplore;    //是否启用发现
    private String jsLib;    //js库
    private Boolean enabledCookieJar;    //是否自动保存cookie
    /**
     * Kept as text rather than a number, so any format is stored exactly as given.
     */
    private String concurrentRate;   //访问频率
    private String header;    //请求头
    private String loginUrl;   //登陆url
    private String loginUi;  //登陆UI
    private String loginCheckJs;
    private String coverDecodeJs;
    private String bookSourceComment;
    private String variableComment;
    /**
     * A Long object that stays null until assigned; no unit is implied by this class.
     */
    private Long lastUpdateTime;    //上次更新时间
    private Long respondTime;
    /**
     * Like customOrder, a nullable Integer that this class never uses for sorting or comparison.
     */
    private Integer weight;
    private String exploreUrl;
    private String exploreScreen;
    /**
     * The explore, search and rule fields from here on are opaque strings, passed through
     * unchanged in both directions.
     */
    private String ruleExplore;
    private String searchUrl;
    private String ruleSearch;
    private String ruleBookInfo;
    private String ruleToc;
    private String ruleContent;
    private String ruleReview;
    private String status;


    /**
     * The 32 parameters match the field order. Because long runs of them share the same type, such
     * as the consecutive String rule fields, swapping two arguments still compiles and silently
     * stores values in the wrong columns.
     */
    public BookSourceBean(String id, String bookSourceUrl, String bookSourceName, String bookSourceGroup,
            Integer bookSourceType, String bookUrlPattern, Integer customOrder, Boolean enabled, Boolean enabledExplore,
            String jsLib, Boolean enabledCookieJar, String concurrentRate, String header, String loginUrl,
            String loginUi, String loginCheckJs, String coverDecodeJs, String bookSourceComment,
            String variableComment, Long lastUpdateTime, Long respondTime, Integer weight, String exploreUrl,
            String exploreScreen, String ruleExplore, String searchUrl, String ruleSearch, String ruleBookInfo,
            String ruleToc, String ruleContent, String ruleReview, String status) {
        Id = id;
        this.bookSourceUrl = bookSourceUrl;
        this.bookSourceName = bookSourceName;
        this.bookSourceGroup = bookSourceGroup;
        this.bookSourceType = bookSourceType;
        this.bookUrlPattern = bookUrlPattern;
        this.customOrder = customOrder;
        this.enabled = enabled;
        this.enabledExplore = enabledExplore;
        this.jsLib = jsLib;
        this.enabledCookieJar = enabledCookieJar;
        this.concurrentRate = concurrentRate;
        this.header = header;
        this.loginUrl = loginUrl;
        this.loginUi = loginUi;
        this.loginCheckJs = loginCheckJs;
        this.coverDecodeJs = coverDecodeJs;
        this.bookSourceComment = bookSourceComment;
        this.variableComment = variableComment;
        this.lastUpdateTime = lastUpdateTime;
        this.respondTime = respondTime;
        this.weight = weight;
        this.exploreUrl = exploreUrl;
        this.exploreScreen = exploreScreen;
        this.ruleExplore = ruleExplore;
        this.searchUrl = searchUrl;
        this.ruleSearch = ruleSearch;
        this.ruleBookInfo = ruleBookInfo;
        this.ruleToc = ruleToc;
        this.ruleContent = ruleContent;
        this.ruleReview = ruleReview;
        this.status = status;
    }


    public String getBookSourceComment() {
        return bookSourceComment;
    }


    public String getBookSourceGroup() {
        return bookSourceGroup;
    }


    public String getBookSourceName() {
        return bookSourceName;
    }


    public Integer getBookSourceType() {
        return bookSourceType;
    }


    public String getBookSourceUrl() {
        return bookSourceUrl;
    }


    public String getBookUrlPattern() {
        return bookUrlPattern;
    }


    public String getConcurrentRate() {
        return concurrentRate;
    }


    public String getCoverDecodeJs() {
        return coverDecodeJs;
    }


    public Integer getCustomOrder() {
        return customOrder;
    }


    /**
     * Returns the raw Boolean; callers testing it directly must handle null first.
     */
    public Boolean getEnabled() {
        return enabled;
    }


    public Boolean getEnabledCookieJar() {
        return enabledCookieJar;
    }


    public Boolean getEnabledExplore() {
        return enabledExplore;
    }


    public String getExploreScreen() {
        return exploreScreen;
    }


    public String getExploreUrl() {
        return exploreUrl;
    }


    public String getHeader() {
        return header;
    }


    public String getId() {
        return Id;
    }


    public String getJsLib() {
        return jsLib;
    }


    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }


    public String getLoginCheckJs() {
        return loginCheckJs;
    }


    public String getLoginUi() {
        return loginUi;
    }


    public String getLoginUrl() {
        return loginUrl;
    }


    public Long getRespondTime() {
        return respondTime;
    }


    public String getRuleBookInfo() {
        return ruleBookInfo;
    }


    public String getRuleContent() {
        return ruleContent;
    }


    public String getRuleExplore() {
        return ruleExplore;
    }


    public String getRuleReview() {
        return ruleReview;
    }


    public String getRuleSearch() {
        return ruleSearch;
    }


    public String getRuleToc() {
        return ruleToc;
    }


    public String getSearchUrl() {
        return searchUrl;
    }


    public String getStatus() {
        return status;
    }


    public String getVariableComment() {
        return variableComment;
    }


    public Integer getWeight() {
        return weight;
    }


    public void setBookSourceComment(String bookSourceComment) {
        this.bookSourceComment = bookSourceComment;
    }


    public void setBookSourceGroup(String bookSourceGroup) {
        this.bookSourceGroup = bookSourceGroup;
    }


    public void setBookSourceName(String bookSourceName) {
        this.bookSourceName = bookSourceName;
    }


    public void setBookSourceType(Integer bookSourceType) {
        this.bookSourceType = bookSourceType;
    }


    public void setBookSourceUrl(String bookSourceUrl) {
        this.bookSourceUrl = bookSourceUrl;
    }


    public void setBookUrlPattern(String bookUrlPattern) {
        this.bookUrlPattern = bookUrlPattern;
    }


    public void setConcurrentRate(String concurrentRate) {
        this.concurrentRate = concurrentRate;
    }


    public void setCoverDecodeJs(String coverDecodeJs) {
        this.coverDecodeJs = coverDecodeJs;
    }


    public void setCustomOrder(Integer customOrder) {
        this.customOrder = customOrder;
    }


    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }


    public void setEnabledCookieJar(Boolean enabledCookieJar) {
        this.enabledCookieJar = enabledCookieJar;
    }


    public void setEnabledExplore(Boolean enabledExplore) {
        this.enabledExplore = enabledExplore;
    }


    public void setExploreScreen(String exploreScreen) {
        this.exploreScreen = exploreScreen;
    }


    public void setExploreUrl(String exploreUrl) {
        this.exploreUrl = exploreUrl;
    }


    public void setHeader(String header) {
        this.header = header;
    }


    /**
     * The Id is the key the DAO uses to find the row, so changing it on a bean already saved makes
     * later writes address a different row.
     */
    public void setId(String Id) {
        this.Id = Id;
    }


    public void setJsLib(String jsLib) {
        this.jsLib = jsLib;
    }


    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }


    public void setLoginCheckJs(String loginCheckJs) {
        this.loginCheckJs = loginCheckJs;
    }


    public void setLoginUi(String loginUi) {
        this.loginUi = loginUi;
    }


    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }


    public void setRespondTime(Long respondTime) {
        this.respondTime = respondTime;
    }


    public void setRuleBookInfo(String ruleBookInfo) {
        this.ruleBookInfo = ruleBookInfo;
    }


    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }


    public void setRuleExplore(String ruleExplore) {
        this.ruleExplore = ruleExplore;
    }


    public void setRuleReview(String ruleReview) {
        this.ruleReview = ruleReview;
    }


    public void setRuleSearch(String ruleSearch) {
        this.ruleSearch = ruleSearch;
    }


    public void setRuleToc(String ruleToc) {
        this.ruleToc = ruleToc;
    }


    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public void setVariableComment(String variableComment) {
        this.variableComment = variableComment;
    }


    public void setWeight(Integer weight) {
        this.weight = weight;
    }


    /**
     * Leaves every field null, including the Boolean flags and numeric wrappers, since none of
     * them has an initializer.
     */
    public BookSourceBean() {
    }

}
