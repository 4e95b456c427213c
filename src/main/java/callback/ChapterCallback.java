package callback;

import com.teldalio.weyue.book.ChapterVo;

import java.util.List;

/** Where a book's chapter list goes once loaded (from the server through VMBookContentInfo, or from the spider). */
public interface ChapterCallback {
    void bookChapters(List<ChapterVo> chapters);

    /** The catalog of this source is complete (ReadActivity then opens the chapter). */
    void finishChapters(Integer fromWeb);

    void errorChapters();
}
