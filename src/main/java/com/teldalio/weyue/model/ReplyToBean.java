/*
 * Represents a reply as an author object, a String id and an int floor, with the author kept in a
 * nested static class that holds a nickname and its own id.
 */
package com.teldalio.weyue.model;

/**
* @Description: 回帖
*/
public class ReplyToBean {

    private ReplyAuthorBean author;
    private String _id;
    /**
     * A primitive int, so an unset floor reads 0 rather than null.
     */
    private int floor;

    public ReplyAuthorBean getAuthor() {
        return author;
    }

    public int getFloor() {
        return floor;
    }

    public String get_id() {
        return _id;
    }

    public void setAuthor(ReplyAuthorBean author) {
        this.author = author;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Static, so it can be created without an outer ReplyToBean instance.
     */
    public static class ReplyAuthorBean {

        private String nickname;
        private String _id;

        public String getNickname() {
            return nickname;
        }

        public String get_id() {
            return _id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
