package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test side: puts more books of one category into the stand-in server's catalogue. */
public final class TestCatalogue {

    /** Adds count books of the category (ids from 1001, one chapter each), the later ones read less. */
    public static void addBooks(StandInServer server, String category, int count) {
        for (int i = 1; i <= count; i++) {
            long id = 1000L + i;
            Map<String, Object> book = new LinkedHashMap<>();
            book.put("bookId", id);
            book.put("bookName", category + "新书" + i);
            book.put("penName", "作者" + i);
            book.put("bookTypeName", category);
            book.put("clickNumb", (long) (100 - i));
            book.put("tags", new ArrayList<>());
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("bookId", id);
            chapter.put("chapterTitle", "第一章");
            chapter.put("content", "……");
            List<Map<String, Object>> chapters = new ArrayList<>();
            chapters.add(chapter);
            server.books.put(id, book);
            server.chapters.put(id, chapters);
        }
    }
}
