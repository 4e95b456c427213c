/*
 * Describes a book's chapter list: an id, a book value, a source and a list of nested ChatpterBean
 * entries, each with a link, title, id, and read and VIP flags. Accessors on both levels only
 * store and return values.
 */
package com.teldalio.weyue.model;

import java.util.List;

public class BookChaptersBean {

    private String _id;
    private String book;
    private List<ChatpterBean> chapters;
    private String source;

    public String getBook() {
        return book;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean; the
     * value is null until setChapters runs.
     */
    public List<ChatpterBean> getChapters() {
        return chapters;
    }

    public String getSource() {
        return source;
    }

    public String get_id() {
        return _id;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public void setChapters(List<ChatpterBean> chapters) {
        this.chapters = chapters;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public static class ChatpterBean {
        private String link;
        private String title;
        private String _id;
        /**
         * Because the fields are named isRead and isVip, the accessor pairs isRead/setRead and
         * isVip/setVip form bean properties named read and vip.
         */
        private boolean isRead;
        private boolean isVip;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String get_id() {
            return _id;
        }

        public boolean isRead() {
            return isRead;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
