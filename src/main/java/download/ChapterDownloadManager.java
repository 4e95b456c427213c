package download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teldalio.weyue.book.ChapterVo;
import com.teldalio.weyue.common.cenum.TaskStateEnum;
import com.teldalio.weyue.common.cenum.TaskStepEnum;
import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.db.entity.DownChapterBean;
import com.teldalio.weyue.db.helper.BookChapterHelper;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.db.helper.DownBookHelper;
import com.teldalio.weyue.utils.DateUtils;
import com.teldalio.weyue.utils.ListUtils;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.service.BookDownloadService;

import java.util.ArrayList;
import java.util.List;

import mapper.DownChapterMapper;

/** Starts the download of a chosen chapter list (a whole catalog or a range of it) in BookDownloadService. */
public class ChapterDownloadManager {

    private static final ChapterDownloadManager INSTANCE = new ChapterDownloadManager();

    public static ChapterDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The chapters are stored as the task's chapter rows and the task starts at step PROCESS, so
     * the service downloads exactly these. The site is the chapters' own, else {@code web}. The
     * task id is name_penName_site, as for the other download paths.
     */
    public void downloadChapters(List<ChapterVo> chapters, Long bookId, int web, String bookName, Context context, String webName) {
        if (ListUtils.isEmpty(chapters)) return;
        Integer fromWeb = chapters.get(0).getWeb() != null ? chapters.get(0).getWeb() : web;
        CollBookBean book = CollBookHelper.getsInstance().findBookById(bookId + "");
        DownBookBean task = new DownBookBean();
        task.setBookId(bookId);
        task.setBookName(bookName);
        task.setPenName(book == null ? null : book.getAuthor());
        task.setTaskId(bookName + "_" + task.getPenName() + "_" + fromWeb);
        task.setFromWeb(fromWeb);
        task.setWebName(webName);
        task.setCacheNumb(0);
        task.setChapterTotal(chapters.size());
        task.setTaskStep(TaskStepEnum.PROCESS.getCode());
        task.setTaskState(TaskStateEnum.INIT.getCode());
        List<DownChapterBean> rows = new ArrayList<>();
        for (ChapterVo chapter : chapters) rows.add(DownChapterMapper.toDownChapter(chapter, task));
        DownBookHelper.getsInstance().saveDownChapterList(rows);
        // the reader opens the downloaded catalog as fetched now, as BookDownloadService.fetchChapterList leaves it
        List<BookChapterBean> catalog = new ArrayList<>();
        for (ChapterVo chapter : chapters) {
            BookChapterBean bean = chapter.convertVO2Bean();
            bean.setBookId(bookId + "");
            catalog.add(bean);
        }
        BookChapterHelper.getsInstance().saveBookChaptersWithAsync(catalog);
        SpUtils.getInstance().putStringAsync("LODA_CHAPTER_LIST_" + bookId + "_" + fromWeb, DateUtils.getCurrentDateTimeString());
        Intent intent = new Intent(context, BookDownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("downTask", task);
        intent.putExtra("taskBundle", bundle);
        context.startService(intent);
    }
}
