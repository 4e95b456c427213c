/*
 * Carries the configuration of one book source as plain mutable properties: many String fields,
 * Boolean flags, Integer and Long values, and six nested rule objects held in ruleSearch,
 * ruleExplore, ruleBookInfo, ruleToc, ruleContent and ruleReview. The class only stores and
 * returns values; it parses, validates and defaults nothing, so every field starts null and stays
 * null until its setter runs. Callers that need numbers or booleans must handle null before
 * unboxing.
 */
package com.teldalio.weyue.common.domain;

public class BookSourceDto {
    private String bookSourceComment;
    private String bookSourceGroup;
    private String bookSourceName;
    /**
     * Boxed Integer, so an unset type is null rather than zero; comparing two such values with ==
     * compares references, which only matches reliably inside the small Integer cache.
     */
    private Integer bookSourceType;
    private String bookSourceUrl;
    /**
     * A plain String; no pattern is compiled or checked in this class.
     */
    private String bookUrlPattern;
    /**
     * Kept as a String; nothing here checks that it holds a number or any particular format.
     */
    private String concurrentRate;
    private String coverDecodeJs;
    private Integer customOrder;
    /**
     * The three Boolean flags are wrappers: a call such as if (dto.getEnabled()) throws
     * NullPointerException when the flag was never set, so test with Boolean.TRUE.equals instead.
     */
    private Boolean enabled;
    private Boolean enabledCookieJar;
    private Boolean enabledExplore;
    private String exploreScreen;
    private String exploreUrl;
    private String header;
    private String jsLib;
    /**
     * Long wrapper with no unit or epoch fixed in this class; like respondTime, it is null until
     * set.
     */
    private Long lastUpdateTime;
    private String loginCheckJs;
    private String loginUi;
    private String loginUrl;
    private Long respondTime;
    /**
     * Each rule field keeps the very reference passed to its setter, so later changes made through
     * that reference are seen here too, and null is accepted.
     */
    private BookInfoRuleDto ruleBookInfo;
    private ContentRuleDto ruleContent;
    private ExploreRuleDto ruleExplore;
    private ReviewRuleDto ruleReview;
    private SearchRuleDto ruleSearch;
    private TocRuleDto ruleToc;
    private String searchUrl;
    private String variableComment;
    /**
     * Like customOrder, a nullable Integer; any sort on it must decide where null values go, or
     * unboxing in a comparator will throw.
     */
    private Integer weight;

    public String getBookSourceComment() {
        return this.bookSourceComment;
    }

    public String getBookSourceGroup() {
        return this.bookSourceGroup;
    }

    public String getBookSourceName() {
        return this.bookSourceName;
    }

    public Integer getBookSourceType() {
        return this.bookSourceType;
    }

    public String getBookSourceUrl() {
        return this.bookSourceUrl;
    }

    public String getBookUrlPattern() {
        return this.bookUrlPattern;
    }

    public String getConcurrentRate() {
        return this.concurrentRate;
    }

    public String getCoverDecodeJs() {
        return this.coverDecodeJs;
    }

    public Integer getCustomOrder() {
        return this.customOrder;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public Boolean getEnabledCookieJar() {
        return this.enabledCookieJar;
    }

    public Boolean getEnabledExplore() {
        return this.enabledExplore;
    }

    public String getExploreScreen() {
        return this.exploreScreen;
    }

    public String getExploreUrl() {
        return this.exploreUrl;
    }

    public String getHeader() {
        return this.header;
    }

    public String getJsLib() {
        return this.jsLib;
    }

    public Long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public String getLoginCheckJs() {
        return this.loginCheckJs;
    }

    public String getLoginUi() {
        return this.loginUi;
    }

    public String getLoginUrl() {
        return this.loginUrl;
    }

    public Long getRespondTime() {
        return this.respondTime;
    }

    /**
     * Returns the stored nested object itself, not a copy, so mutating the result edits this
     * source's rules in place.
     */
    public BookInfoRuleDto getRuleBookInfo() {
        return this.ruleBookInfo;
    }

    public ContentRuleDto getRuleContent() {
        return this.ruleContent;
    }

    public ExploreRuleDto getRuleExplore() {
        return this.ruleExplore;
    }

    public ReviewRuleDto getRuleReview() {
        return this.ruleReview;
    }

    public SearchRuleDto getRuleSearch() {
        return this.ruleSearch;
    }

    public TocRuleDto getRuleToc() {
        return this.ruleToc;
    }

    public String getSearchUrl() {
        return this.searchUrl;
    }

    public String getVariableComment() {
        return this.variableComment;
    }

    public Integer getWeight() {
        return this.weight;
    }

    /**
     * Setters do no trimming or validation; an empty string and null are kept as distinct values.
     */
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

    /**
     * Accepts null, which returns the flag to the unset state rather than false.
     */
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

    /**
     * Replaces the whole rule object; there is no merge with the previous one.
     */
    public void setRuleBookInfo(BookInfoRuleDto ruleBookInfo) {
        this.ruleBookInfo = ruleBookInfo;
    }

    public void setRuleContent(ContentRuleDto ruleContent) {
        this.ruleContent = ruleContent;
    }

    public void setRuleExplore(ExploreRuleDto ruleExplore) {
        this.ruleExplore = ruleExplore;
    }

    public void setRuleReview(ReviewRuleDto ruleReview) {
        this.ruleReview = ruleReview;
    }

    public void setRuleSearch(SearchRuleDto ruleSearch) {
        this.ruleSearch = ruleSearch;
    }

    public void setRuleToc(TocRuleDto ruleToc) {
        this.ruleToc = ruleToc;
    }

    /**
     * Stored exactly as given; no URL syntax is checked here.
     */
    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setVariableComment(String variableComment) {
        this.variableComment = variableComment;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
