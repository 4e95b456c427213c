/*
 * Loads the pages of a book whose chapters come from the network, working on the chapter list,
 * position and status it shares with PageLoader. Chapter beans from the CollBookBean are mapped to
 * TxtChapter and reversed when isReverseOrder is set. Pages are read from chapter files found
 * through ChapterFileCache. Opening, skipping and turning chapters hand the listener's
 * onLoadChapter a small window of chapters around mCurChapterPos together with the position
 * itself. saveRecord writes the read time back to a stored book only after the book counts as
 * open.
 */
package com.teldalio.weyue.widget.page;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.tts.TtsManager;
import com.teldalio.weyue.utils.ChapterFileCache;
import com.teldalio.weyue.utils.AppTextUtils;
import com.teldalio.weyue.utils.ListUtils;

import app.mapper.BookEntityMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetPageLoader extends PageLoader {
    private static final String TAG = "PageFactory";
    private Integer from_web;

    /**
     * Two constructors differ only in the speech engine they keep: this one sets ttsManager and
     * the other sets mSpeech, each leaving the other field as PageLoader left it.
     */
    public NetPageLoader(PageView pageView, Integer from_web, Context mContext, TtsManager ttsManager) {
        super(pageView, from_web, mContext);
        this.from_web = from_web;
        this.ttsManager = ttsManager;
    }
    public NetPageLoader(PageView pageView, Integer from_web, Context mContext, TextToSpeech mSpeech) {
        super(pageView, from_web, mContext);
        this.from_web = from_web;
        this.mSpeech = mSpeech;
    }
    private List<TxtChapter> convertTxtChapter(List<BookChapterBean> bookChapters) {
        // Null or empty input gives an empty list, so callers can assign the result to
        // mChapterList without a null check. The input is copied before the loop, so the loop
        // walks that copy.
        if (ListUtils.isEmpty(bookChapters)) return new ArrayList<>();
        List<TxtChapter> txtChapters = new ArrayList<TxtChapter>(bookChapters.size());
        for (BookChapterBean bean : new ArrayList<BookChapterBean>(bookChapters)) {
            txtChapters.add(BookEntityMapper.toTxtChapter(bean));
        }
        return txtChapters;
    }


    @Override
    public void deleteCurrentChapter(String bookId, BookChapterBean chapter) {

        // The file is found by the open book's id, the chapter title and the chapter's web source;
        // the bookId argument is not consulted.
        File file = ChapterFileCache.getValidCacheFile(mCollBook.get_id(), chapter.getTitle(), chapter.getWeb());
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    protected List<TxtPage> loadPageList(int chapterIndex, Integer from_web, boolean needMakesure) {
        if (ListUtils.isEmpty(mChapterList)) {
            return new ArrayList<>();
        }
        // Clamps the index into range, for example with 10 chapters an index of 12 becomes 9 and
        // -1 becomes 0.
        chapterIndex = Math.max(0, Math.min(chapterIndex, mChapterList.size() - 1));
        TxtChapter chapter = mChapterList.get(chapterIndex);
        File file = ChapterFileCache.getValidCacheFile(mCollBook.get_id(), mChapterList.get(chapterIndex).title, from_web);
        // null means the chapter has no cached file or the file cannot be opened, unlike the empty
        // list returned when there are no chapters at all.
        if (file == null) {
            return null;
        }

        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader reader = new BufferedReader(fileReader);
        return loadPages(chapter, reader);
    }

    @Override
    boolean nextChapter() {
        boolean hasNext = super.nextChapter();
        if (!hasNext) {
            return false;
        }
        // Only STATUS_FINISH and STATUS_LOADING trigger a load. Any other status returns false
        // even though super.nextChapter() returned true.
        if (mStatus == STATUS_FINISH) {
            // On STATUS_FINISH only the chapters after the current one are requested; on
            // STATUS_LOADING the full window around the current chapter is requested again.
            loadNextChapter();
            return true;
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
            return true;
        }
        return false;
    }

    @Override
    public void openBook(CollBookBean collBook) {
        super.openBook(collBook);
        // isBookOpen is cleared after the parent opens the book, so saveRecord writes nothing
        // until the flag is set true again.
        isBookOpen = false;
        if (collBook.getBookChapters() == null) return;
        mChapterList = convertTxtChapter(collBook.getBookChapters());
        if (isReverseOrder) {
            Collections.reverse(mChapterList);
            if (mChapterList.size() > 0) {
                // The saved position counted from the front is mirrored for the reversed list, for
                // example with 50 chapters position 3 becomes 46. The last-chapter marker gets the
                // same value.
                mLastChapter = mCurChapterPos = mChapterList.size() - mCurChapterPos - 1;
            }
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }

        // The chapter load runs here only when isHasCp is false; updateCollBook loads only when it
        // is true.
        if (!collBook.isHasCp()) {
            //加载当前章节
            loadCurrentChapter();
        }
    }

    @Override
    boolean prevChapter() {
        boolean hasPrev = super.prevChapter();
        if (!hasPrev) {
            return false;
        }
        // Moving back on either status reloads the window centred on the new position.
        if (mStatus == STATUS_FINISH) {
            loadCurrentChapter();
            return true;
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
            return true;
        }
        return false;
    }


    @Override
    public void saveRecord() {
        super.saveRecord();
        // Nothing is written unless the book is open and still has a stored row; the last-read
        // time uses the pattern yyyy-MM-dd'T'HH:mm:ss.
        if (mCollBook != null && isBookOpen) {
            if (CollBookHelper.getsInstance().findBookById(mCollBook.get_id()) == null) {
                return;
            }
            mCollBook.setUpdate(false);
            mCollBook.setLastRead(AppTextUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            CollBookHelper.getsInstance().saveBook(mCollBook);
        }
    }

    @Override
    public void setChapterList(List<BookChapterBean> bookChapters) {
        if (bookChapters == null) return;
        // Unlike openBook, this path reverses the list without mirroring mCurChapterPos and
        // requests no chapters.
        mChapterList = convertTxtChapter(bookChapters);

        if (isReverseOrder) {
            Collections.reverse(mChapterList);
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
    }

    @Override
    public void skipToChapter(int pos) {
        super.skipToChapter(pos);
        //加载当前章节
        loadCurrentChapter();

    }

    @Override
    public void updateCollBook(CollBookBean collBook) {
        super.updateCollBook(collBook);
        if (collBook.getBookChapters() == null) return;
        mChapterList = convertTxtChapter(collBook.getBookChapters());
        if (isReverseOrder) {
            Collections.reverse(mChapterList);
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
        if (collBook.isHasCp()) {
            //加载当前章节
            loadCurrentChapter();
        }
    }


    private void loadPrevChapter() {
        if (mPageChangeListener != null) {
            int end = mCurChapterPos;
            // Requests up to three chapters before the current one, end exclusive, for example
            // position 5 gives chapters 2 to 4. Position 0 gives an empty sublist.
            int begin = end - 3;
            if (begin < 0) {
                begin = 0;
            }
            mPageChangeListener.onLoadChapter(mChapterList.subList(begin, end), mCurChapterPos);
        }
    }

    private void loadNextChapter() {
        if (mPageChangeListener != null) {
            if (ListUtils.isEmpty(mChapterList)) {
                return;
            }
            int begin = mCurChapterPos + 1;
            // With the current chapter last, begin equals the size and nothing is requested.
            // Otherwise, for example position 5 with 7 chapters, only chapter 6 is sent, while the
            // current position is still passed as the second argument.
            if (begin < 0 || begin >= mChapterList.size()) {
                return;
            }
            int end = begin + 3;
            if (end > mChapterList.size()) {
                end = mChapterList.size();
            }
            mPageChangeListener.onLoadChapter(mChapterList.subList(begin, end), mCurChapterPos);
        }
    }

    private void loadCurrentChapter() {
        if (mPageChangeListener != null) {
            // The list order is the current chapter, then up to four after it, then up to two
            // before it. For example 10 chapters at position 8 give 8, 9, 6, 7, and position 0
            // gives 0 to 4.
            List<TxtChapter> currentChapter = new ArrayList<>(5);
            int position = mCurChapterPos;
            if (ListUtils.isEmpty(mChapterList)) {
                return;
            }
            if (position >= mChapterList.size()) {
                if (mChapterList.size() < 1) {
                    // size 为 0 时 position = size-1 会得到 -1
                    return;
                }
                // A position past the end is clamped to the last chapter, and the shared
                // mCurChapterPos is corrected too.
                position = mChapterList.size() - 1;
                mCurChapterPos = position;
                currentChapter.add(mChapterList.get(mChapterList.size() - 1));
            } else {
                currentChapter.add(mChapterList.get(position));
            }
            // After clamping, position is at most size minus one, so this block runs. For the last
            // chapter next equals the size and the added sublist is empty.
            if (position != mChapterList.size()) {
                int next = position + 1;
                int end = next + 4;
                if (end > mChapterList.size()) {
                    end = mChapterList.size();
                }
                currentChapter.addAll(mChapterList.subList(next, end));
            }
            if (position != 0) {
                int prev = position - 2;
                if (prev < 0) {
                    prev = 0;
                }
                currentChapter.addAll(mChapterList.subList(prev, position));
            }
            mPageChangeListener.onLoadChapter(currentChapter, mCurChapterPos);
        }
    }

}
