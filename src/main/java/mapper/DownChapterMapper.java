package mapper;

import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.common.cenum.TaskStateEnum;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;

/** Chapter list entries as chapter rows of a download task. */
public class DownChapterMapper {

    /**
     * The row's key is the task id and the chapter id (the chapter URL when there is no id). A
     * chapter without a site takes the task's, so the cache file lands where the reader looks.
     */
    public static DownChapterBean toDownChapter(ChapterVo chapter, DownBookBean downBook) {
        DownChapterBean bean = new DownChapterBean();
        bean.setTaskId(downBook.getTaskId() + "_" + (chapter.getChapterId() != null ? chapter.getChapterId() : chapter.getFromUrl()));
        bean.setBookTaskId(downBook.getTaskId());
        bean.setBookId(downBook.getBookId());
        bean.setChapterId(chapter.getChapterId());
        bean.setChapterName(chapter.getChapterTitle());
        bean.setChapterUrl(chapter.getFromUrl());
        bean.setFromWeb(chapter.getWeb() != null ? chapter.getWeb() : downBook.getFromWeb());
        bean.setTaskState(TaskStateEnum.INIT.getCode());
        bean.setOrigin(chapter.getOrigin());
        bean.setBaseUrl(chapter.getBaseUrl());
        bean.setBookUrl(chapter.getBookUrl());
        bean.setIndex(chapter.getIndex());
        bean.setResourceUrl(chapter.getResourceUrl());
        bean.setTag(chapter.getTag());
        return bean;
    }
}
