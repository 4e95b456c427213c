package com.teldalio.weyue.widget.page;

import android.content.Context;

import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.tts.TtsManager;
import com.teldalio.weyue.utils.ListUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads a local TXT book (the shelf book's id is the file's path). Opening splits the file into
 * chapters at title lines such as "第十二章 归来" or "Chapter 3"; text before the first title is a
 * preface chapter, and a file without titles is cut into parts of about 30 KB at line ends. Each
 * chapter keeps its byte range in the file and is laid out into pages when shown.
 */
public class LocalPageLoader extends PageLoader {
    private static final Pattern CHAPTER_TITLE = Pattern.compile(
            "(第[0-9零一二三四五六七八九十百千万两〇]+[章节回卷集部篇]|Chapter\\s*\\d+|CHAPTER\\s*\\d+).{0,30}");
    private static final int PART_BYTES = 30 * 1024;

    private final Integer fromWeb;
    private Charset charset = StandardCharsets.UTF_8;

    public LocalPageLoader(PageView pageView, Integer fromWeb, Context context, TtsManager ttsManager) {
        super(pageView, fromWeb, context);
        this.fromWeb = fromWeb;
        this.ttsManager = ttsManager;
    }

    @Override
    public void openBook(CollBookBean collBook) {
        super.openBook(collBook);
        isBookOpen = false;
        try {
            byte[] data = Files.readAllBytes(new File(collBook.get_id()).toPath());
            charset = isUtf8(data) ? StandardCharsets.UTF_8 : Charset.forName("GBK");
            mChapterList = splitChapters(data, charset);
        } catch (IOException e) {
            mChapterList = new ArrayList<>();
        }
        if (isReverseOrder && !mChapterList.isEmpty()) {
            // The record keeps the position in file order, as NetPageLoader reads it.
            Collections.reverse(mChapterList);
            mLastChapter = mCurChapterPos = Math.max(0, mChapterList.size() - mCurChapterPos - 1);
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
        openChapter(fromWeb);
    }

    /** Whole-file check: a file that is not valid UTF-8 is read as GBK. */
    private static boolean isUtf8(byte[] data) {
        try {
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    static List<TxtChapter> splitChapters(byte[] data, Charset charset) {
        List<TxtChapter> chapters = new ArrayList<>();
        String title = null;
        int bodyStart = 0;
        int lineStart = 0;
        for (int i = 0; i <= data.length; i++) {
            if (i < data.length && data[i] != '\n') {
                continue;
            }
            String line = new String(data, lineStart, i - lineStart, charset).replace("\uFEFF", "").trim();
            if (i == data.length || CHAPTER_TITLE.matcher(line).matches()) {
                // The text since the last title (or the file's start) closes as one chapter.
                boolean hasText = !new String(data, bodyStart, lineStart - bodyStart, charset).trim().isEmpty();
                if (title != null || hasText) {
                    chapters.add(chapter(title == null ? "序章" : title, bodyStart, i == data.length ? i : lineStart));
                }
                title = line;
                bodyStart = Math.min(i + 1, data.length);
            }
            lineStart = i + 1;
        }
        if (chapters.size() > 1 || (chapters.size() == 1 && !"序章".equals(chapters.get(0).title))) {
            return chapters;
        }
        // No titles: parts of about PART_BYTES, cut after a line end.
        chapters.clear();
        int start = 0;
        while (start < data.length) {
            int end = Math.min(start + PART_BYTES, data.length);
            while (end < data.length && data[end - 1] != '\n') {
                end++;
            }
            chapters.add(chapter("第" + (chapters.size() + 1) + "节", start, end));
            start = end;
        }
        return chapters;
    }

    private static TxtChapter chapter(String title, long start, long end) {
        TxtChapter chapter = new TxtChapter();
        chapter.title = title;
        chapter.start = start;
        chapter.end = end;
        return chapter;
    }

    @Override
    protected List<TxtPage> loadPageList(int chapterPos, Integer updateBook, boolean open) {
        if (ListUtils.isEmpty(mChapterList)) {
            return new ArrayList<>();
        }
        TxtChapter chapter = mChapterList.get(Math.max(0, Math.min(chapterPos, mChapterList.size() - 1)));
        try (RandomAccessFile file = new RandomAccessFile(mCollBook.get_id(), "r")) {
            byte[] body = new byte[(int) (chapter.end - chapter.start)];
            file.seek(chapter.start);
            file.readFully(body);
            return loadPages(chapter, new BufferedReader(new StringReader(new String(body, charset))));
        } catch (IOException e) {
            // The file was moved or deleted after it was put on the shelf.
            return null;
        }
    }

    /** The chapter is read from the file at once (NetPageLoader asks its listener for it instead). */
    @Override
    public void skipToChapter(int pos) {
        super.skipToChapter(pos);
        openChapter(fromWeb);
    }

    /** A local book's chapters come from its file, not from a list. */
    @Override
    public void setChapterList(List<BookChapterBean> chapterList) {
    }

    /** A local book has no cached chapter files. */
    @Override
    public void deleteCurrentChapter(String bookId, BookChapterBean chapter) {
    }
}
