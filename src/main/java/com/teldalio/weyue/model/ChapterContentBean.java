/*
 * Models a chapter-content response: an ok flag and a nested ChapterBean with the chapter's title,
 * body text, created and updated strings, VIP flag, currency amount, id and cpContent. The outer
 * object only wraps the flag and the chapter; getChapter returns null until setChapter is called,
 * so callers must check it before reading chapter fields.
 */
package com.teldalio.weyue.model;

public class ChapterContentBean {

    /**
     * Primitive flag, false on a new object until setOk is called.
     */
    private boolean ok;

    private ChapterBean chapter;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public void setChapter(ChapterBean chapter) {
        this.chapter = chapter;
    }

    public static class ChapterBean {
        private String title;
        private String body;
        private String created;
        private String updated;
        private boolean isVip;
        /**
         * Primitive int, so an unset amount reads as 0.
         */
        private int currency;
        private String id;
        private String cpContent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        /**
         * The accessors are named isIsVip and setIsVip because the field itself is called isVip;
         * keep the field and accessor names in step when renaming.
         */
        public boolean isIsVip() {
            return isVip;
        }

        public void setIsVip(boolean isVip) {
            this.isVip = isVip;
        }

        public int getCurrency() {
            return currency;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public String getCpContent() {
            return cpContent;
        }

        public void setCpContent(String cpContent) {
            this.cpContent = cpContent;
        }
    }
}
