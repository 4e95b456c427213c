/*
 * Carries one chapter's content with its book id, server chapter id, order and title, a declared
 * SHA-256 and length, a fetchedAt value, a client version code, the catalogVersion and a nested
 * SourceEvidence. SourceEvidence repeats the sourceKey, sourceChapterKey, sourceIndex and
 * chapterUrl fields of SyncCatalogInput and adds sourceTitle. The class only stores these values;
 * it hashes, measures and compares nothing.
 */
package com.teldalio.weyue.model;

public class UpdateChapterContentV2Input {

    private Long bookId;

    /**
     * Starts at 2, like SyncCatalogInput.protocolVersion; setting it to null replaces that
     * default.
     */
    private Integer protocolVersion = 2;

    private Long catalogVersion;

    private Long serverChapterId;

    private Long serverChapterOrder;

    private String serverChapterTitle;

    private String content;

    /**
     * Held as given, and nothing here recomputes it from content, so a caller who checks it must
     * hash the same text in the same character encoding, because SHA-256 runs over bytes, not
     * chars.
     */
    private String contentSha256;

    /**
     * Stored apart from content; String.length() counts UTF-16 units, so for "é" it gives 1 while
     * the UTF-8 encoding is 2 bytes, and any check must pick one of these measures.
     */
    private Integer contentLength;

    /**
     * A Long with no unit or clock enforced here; it reads null until set.
     */
    private Long fetchedAt;

    private Integer clientVersionCode;

    private SourceEvidence source;

    public Long getBookId() {
        return bookId;
    }

    public Long getCatalogVersion() {
        return catalogVersion;
    }

    public Integer getClientVersionCode() {
        return clientVersionCode;
    }

    public String getContent() {
        return content;
    }

    public Integer getContentLength() {
        return contentLength;
    }

    public String getContentSha256() {
        return contentSha256;
    }

    public Long getFetchedAt() {
        return fetchedAt;
    }

    public Integer getProtocolVersion() {
        return protocolVersion;
    }

    public Long getServerChapterId() {
        return serverChapterId;
    }

    public Long getServerChapterOrder() {
        return serverChapterOrder;
    }

    public String getServerChapterTitle() {
        return serverChapterTitle;
    }

    public SourceEvidence getSource() {
        return source;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setCatalogVersion(Long catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    public void setClientVersionCode(Integer clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentLength(Integer contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    public void setFetchedAt(Long fetchedAt) {
        this.fetchedAt = fetchedAt;
    }

    public void setProtocolVersion(Integer protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setServerChapterId(Long serverChapterId) {
        this.serverChapterId = serverChapterId;
    }

    public void setServerChapterOrder(Long serverChapterOrder) {
        this.serverChapterOrder = serverChapterOrder;
    }

    public void setServerChapterTitle(String serverChapterTitle) {
        this.serverChapterTitle = serverChapterTitle;
    }

    public void setSource(SourceEvidence source) {
        this.source = source;
    }

    /**
     * A plain holder for the outer source field; sourceIndex is an Integer, so an unset index is
     * null, not 0.
     */
    public static class SourceEvidence {

        private String sourceKey;

        private String sourceChapterKey;

        private Integer sourceIndex;

        private String sourceTitle;

        private String chapterUrl;

        public String getChapterUrl() {
            return chapterUrl;
        }

        public String getSourceChapterKey() {
            return sourceChapterKey;
        }

        public Integer getSourceIndex() {
            return sourceIndex;
        }

        public String getSourceKey() {
            return sourceKey;
        }

        public String getSourceTitle() {
            return sourceTitle;
        }

        public void setChapterUrl(String chapterUrl) {
            this.chapterUrl = chapterUrl;
        }

        public void setSourceChapterKey(String sourceChapterKey) {
            this.sourceChapterKey = sourceChapterKey;
        }

        public void setSourceIndex(Integer sourceIndex) {
            this.sourceIndex = sourceIndex;
        }

        public void setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
        }

        public void setSourceTitle(String sourceTitle) {
            this.sourceTitle = sourceTitle;
        }
    }
}
