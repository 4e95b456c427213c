/*
 * Represents one entry in a chat list, tagged by an int type: received or sent text, a book result
 * set, or an image set. Text entries come from the constructor, while the books and images
 * factories create entries with empty content and copy the given list into a list the message
 * owns. hasMore and moreLoading can be changed later through setters.
 */
package com.teldalio.weyue.model;

import java.util.ArrayList;
import java.util.List;

public class ChatgptMessage {
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SENT = 1;
    public static final int TYPE_BOOKS = 2;
    public static final int TYPE_IMAGES = 3;

    /**
     * Both lists are final and created empty, so getBooks and getImageUrls never return null; the
     * getters hand out these live lists, so changes made through them alter the message.
     */
    private final List<AiBookCandidate> books = new ArrayList<>();
    private final List<String> imageUrls = new ArrayList<>();
    private String content;
    private String query;
    private String queryType;
    private int type;
    private boolean hasMore;
    private boolean moreLoading;

    public ChatgptMessage(String content, int type) {
        this.content = content;
        this.type = type;
    }

    /**
     * A null books argument leaves the list empty instead of failing; a non-null one is copied in,
     * so later changes to the caller's list do not reach the message. queryType stays null until
     * setQueryType.
     */
    public static ChatgptMessage books(String query, List<AiBookCandidate> books, boolean hasMore) {
        ChatgptMessage message = new ChatgptMessage("", TYPE_BOOKS);
        message.query = query;
        if (books != null) {
            message.books.addAll(books);
        }
        message.hasMore = hasMore;
        return message;
    }

    /**
     * Same null handling as books; query and hasMore are not set, so they stay null and false.
     */
    public static ChatgptMessage images(List<String> imageUrls) {
        ChatgptMessage message = new ChatgptMessage("", TYPE_IMAGES);
        if (imageUrls != null) {
            message.imageUrls.addAll(imageUrls);
        }
        return message;
    }

    public List<AiBookCandidate> getBooks() {
        return books;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getQuery() {
        return query;
    }

    public String getQueryType() {
        return queryType;
    }

    public int getType() {
        return type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isMoreLoading() {
        return moreLoading;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMoreLoading(boolean moreLoading) {
        this.moreLoading = moreLoading;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * Book entry whose three public fields are final and set once in the constructor.
     */
    public static class AiBookCandidate {
        public final long bookId;
        public final String title;
        public final String author;

        public AiBookCandidate(long bookId, String title, String author) {
            this.bookId = bookId;
            this.title = title;
            this.author = author;
        }
    }
}
