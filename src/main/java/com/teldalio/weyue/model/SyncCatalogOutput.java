/*
 * Carries a catalog sync result: a catalogVersion, two MappingItem lists named mapping and
 * appended, two ChapterVo lists, a list of chapter ids and an alignResult string. MappingItem adds
 * an order, a server title and a match level to the sourceChapterKey and serverChapterId pair seen
 * in SyncCatalogInput.KnownMapping. The accessors store and return references unchanged, so each
 * list is null until set and is shared with whoever set it.
 */
package com.teldalio.weyue.model;

import com.teldalio.weyue.book.ChapterVo;

import java.util.List;

public class SyncCatalogOutput {
    /**
     * A Long wrapper, like catalogVersion in UpdateChapterContentV2Input, so the value can be
     * carried across as it is.
     */
    private Long catalogVersion;
    private List<MappingItem> mapping;
    private List<MappingItem> appended;
    private List<ChapterVo> chapterVoList;
    private List<ChapterVo> lastTenChapterList;
    /**
     * Holds Long ids, so contains(5) with an int literal boxes the argument to Integer and returns
     * false even when 5L is present; pass 5L instead.
     */
    private List<Long> needContentChapterIds;
    private String alignResult;

    public String getAlignResult() {
        return alignResult;
    }

    public List<MappingItem> getAppended() {
        return appended;
    }

    public Long getCatalogVersion() {
        return catalogVersion;
    }

    public List<ChapterVo> getChapterVoList() {
        return chapterVoList;
    }

    public List<ChapterVo> getLastTenChapterList() {
        return lastTenChapterList;
    }

    public List<MappingItem> getMapping() {
        return mapping;
    }

    public List<Long> getNeedContentChapterIds() {
        return needContentChapterIds;
    }

    public void setAlignResult(String alignResult) {
        this.alignResult = alignResult;
    }

    public void setAppended(List<MappingItem> appended) {
        this.appended = appended;
    }

    public void setCatalogVersion(Long catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    public void setChapterVoList(List<ChapterVo> chapterVoList) {
        this.chapterVoList = chapterVoList;
    }

    public void setLastTenChapterList(List<ChapterVo> lastTenChapterList) {
        this.lastTenChapterList = lastTenChapterList;
    }

    public void setMapping(List<MappingItem> mapping) {
        this.mapping = mapping;
    }

    public void setNeedContentChapterIds(List<Long> needContentChapterIds) {
        this.needContentChapterIds = needContentChapterIds;
    }

    public static class MappingItem {

        private String sourceChapterKey;

        private Long serverChapterId;

        /**
         * chapterOrder is a Long, so sorting items by it must handle null for any item where it
         * was never set.
         */
        private Long chapterOrder;

        private String serverTitle;

        private String matchLevel;

        public Long getChapterOrder() {
            return chapterOrder;
        }

        public String getMatchLevel() {
            return matchLevel;
        }

        public Long getServerChapterId() {
            return serverChapterId;
        }

        public String getServerTitle() {
            return serverTitle;
        }

        public String getSourceChapterKey() {
            return sourceChapterKey;
        }

        public void setChapterOrder(Long chapterOrder) {
            this.chapterOrder = chapterOrder;
        }

        public void setMatchLevel(String matchLevel) {
            this.matchLevel = matchLevel;
        }

        public void setServerChapterId(Long serverChapterId) {
            this.serverChapterId = serverChapterId;
        }

        public void setServerTitle(String serverTitle) {
            this.serverTitle = serverTitle;
        }

        public void setSourceChapterKey(String sourceChapterKey) {
            this.sourceChapterKey = sourceChapterKey;
        }
    }
}
