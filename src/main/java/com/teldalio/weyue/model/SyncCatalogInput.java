/*
 * Carries a catalog sync request: a book id, a protocol version, a SourceInfo block, a
 * catalogHash, a list of SourceChapterItem entries and a list of KnownMapping pairs. The three
 * nested static classes are plain holders, so a request is built by filling each one and attaching
 * it with the outer setters. KnownMapping reuses the sourceChapterKey name from SourceChapterItem
 * and pairs it with a serverChapterId.
 */
package com.teldalio.weyue.model;

import java.util.List;

public class SyncCatalogInput {

    private Long bookId;

    /**
     * Starts at 2 for every new instance, so a request that never sets it still reads 2;
     * setProtocolVersion(null) replaces it with null rather than restoring 2.
     */
    private Integer protocolVersion = 2;

    private SourceInfo source;

    /**
     * Stored as given; this class neither computes the hash nor checks it against the chapters.
     */
    private String catalogHash;

    /**
     * Both list getters return the stored list itself, not a copy, and read null if the list was
     * never set, so callers should not assume an empty list.
     */
    private List<SourceChapterItem> chapters;

    private List<KnownMapping> known;

    public Long getBookId() {
        return bookId;
    }

    public String getCatalogHash() {
        return catalogHash;
    }

    public List<SourceChapterItem> getChapters() {
        return chapters;
    }

    public List<KnownMapping> getKnown() {
        return known;
    }

    public Integer getProtocolVersion() {
        return protocolVersion;
    }

    public SourceInfo getSource() {
        return source;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setCatalogHash(String catalogHash) {
        this.catalogHash = catalogHash;
    }

    public void setChapters(List<SourceChapterItem> chapters) {
        this.chapters = chapters;
    }

    public void setKnown(List<KnownMapping> known) {
        this.known = known;
    }

    public void setProtocolVersion(Integer protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setSource(SourceInfo source) {
        this.source = source;
    }

    /**
     * Bundles the values held by the outer source field; web is an Integer that reads null until
     * set, and the other four fields are Strings.
     */
    public static class SourceInfo {

        private String sourceKey;

        private Integer web;

        private String webCode;

        private String bookUrl;

        private String origin;

        public String getBookUrl() {
            return bookUrl;
        }

        public String getOrigin() {
            return origin;
        }

        public String getSourceKey() {
            return sourceKey;
        }

        public Integer getWeb() {
            return web;
        }

        public String getWebCode() {
            return webCode;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
        }

        public void setWeb(Integer web) {
            this.web = web;
        }

        public void setWebCode(String webCode) {
            this.webCode = webCode;
        }
    }

    /**
     * One chapter entry with a title, a chapterUrl, a sourceChapterKey with its keyType, and a
     * sourceIndex; sourceIndex is an Integer wrapper, so an unset index is null rather than 0.
     */
    public static class SourceChapterItem {

        private String title;

        private String chapterUrl;

        private String sourceChapterKey;

        private String keyType;

        private Integer sourceIndex;

        public String getChapterUrl() {
            return chapterUrl;
        }

        public String getKeyType() {
            return keyType;
        }

        public String getSourceChapterKey() {
            return sourceChapterKey;
        }

        public Integer getSourceIndex() {
            return sourceIndex;
        }

        public String getTitle() {
            return title;
        }

        public void setChapterUrl(String chapterUrl) {
            this.chapterUrl = chapterUrl;
        }

        public void setKeyType(String keyType) {
            this.keyType = keyType;
        }

        public void setSourceChapterKey(String sourceChapterKey) {
            this.sourceChapterKey = sourceChapterKey;
        }

        public void setSourceIndex(Integer sourceIndex) {
            this.sourceIndex = sourceIndex;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Pairs a sourceChapterKey string with a serverChapterId Long; nothing here checks that keys
     * in the known list are unique or that they occur among the chapters.
     */
    public static class KnownMapping {

        private String sourceChapterKey;

        private Long serverChapterId;

        public Long getServerChapterId() {
            return serverChapterId;
        }

        public String getSourceChapterKey() {
            return sourceChapterKey;
        }

        public void setServerChapterId(Long serverChapterId) {
            this.serverChapterId = serverChapterId;
        }

        public void setSourceChapterKey(String sourceChapterKey) {
            this.sourceChapterKey = sourceChapterKey;
        }
    }
}
