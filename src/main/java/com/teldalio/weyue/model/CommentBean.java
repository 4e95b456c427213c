/*
 * Holds one comment: an _id string, an AuthorBean author, content text, creation time text, a
 * floor number, a like count and a ReplyToBean. It is a plain getter and setter holder; author and
 * replyTo stay null until set, while floor and likeCount default to 0.
 */
package com.teldalio.weyue.model;

public class CommentBean {

    private String _id;

    private AuthorBean author;
    private String content;
    private String created;
    private int floor;
    private int likeCount;

    private ReplyToBean replyTo;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public ReplyToBean getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(ReplyToBean replyTo) {
        this.replyTo = replyTo;
    }

}
