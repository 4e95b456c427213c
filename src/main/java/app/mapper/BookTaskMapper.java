package app.mapper;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.common.cenum.TaskStateEnum;
import com.teldalio.weyue.common.cenum.TaskStepEnum;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.entity.DownBookBean;

public class BookTaskMapper {

    /**
     * Only identity and source fields are copied; the task's counters, step and state are not
     * carried into the collected book.
     */
    public static CollBookBean toCollBook(DownBookBean downBookBean) {
        CollBookBean collBookBean = new CollBookBean();
        // The numeric book id is stored as its decimal text, which fromCollBook parses back with
        // Long.valueOf.
        collBookBean.set_id(downBookBean.getBookId() + "");
        collBookBean.setTitle(downBookBean.getBookName());
        collBookBean.setAuthor(downBookBean.getPenName());
        collBookBean.setFromWeb(downBookBean.getFromWeb());
        collBookBean.setBookUrl(downBookBean.getFromUrl());
        collBookBean.setWebCode(downBookBean.getWebCode());
        collBookBean.setWebName(downBookBean.getWebName());
        collBookBean.setOrigin(downBookBean.getOrigin());
        collBookBean.setKind(downBookBean.getKind());
        collBookBean.setType(downBookBean.getType());
        collBookBean.setOriginOrder(downBookBean.getOriginOrder());
        collBookBean.setTocUrl(downBookBean.getTocUrl());
        collBookBean.setVariable(downBookBean.getVariable());
        return collBookBean;
    }

    public static DownBookBean toDownBook(BookInfo bookInfoBean) {
        DownBookBean downBookBean = new DownBookBean();
        downBookBean.setBookId(bookInfoBean.getBookId());
        // The task id takes the form "name_author_site", for example "BookA_AuthorB_3";
        // fromCollBook builds the same shape from title, author and fromWeb.
        downBookBean.setTaskId(bookInfoBean.getBookName()   + "_"
                + bookInfoBean.getPenName() + "_" + bookInfoBean.getFromWeb());
        downBookBean.setBookName(bookInfoBean.getBookName());
        downBookBean.setFromWeb(bookInfoBean.getFromWeb());
        downBookBean.setCacheNumb(0); // 缓存数
        downBookBean.setChapterTotal(0); // 章节总数
        downBookBean.setPenName(bookInfoBean.getPenName());
        downBookBean.setTaskStep(TaskStepEnum.WAIT.getCode());
        downBookBean.setTaskState(TaskStateEnum.INIT.getCode());
        downBookBean.setFromUrl(bookInfoBean.getBookUrl());
        downBookBean.setWebCode(bookInfoBean.getWebCode());
        downBookBean.setWebName(bookInfoBean.getWebName());
        downBookBean.setOrigin(bookInfoBean.getOrigin());
        downBookBean.setKind(bookInfoBean.getKind());
        downBookBean.setType(bookInfoBean.getType());
        downBookBean.setOriginOrder(bookInfoBean.getOriginOrder());
        downBookBean.setTocUrl(bookInfoBean.getTocUrl());
        downBookBean.setVariable(bookInfoBean.getVariable());
        return downBookBean;
    }

    public static DownBookBean fromCollBook(CollBookBean collBook) {
        DownBookBean downBookBean = new DownBookBean();
        // Long.valueOf throws NumberFormatException if _id is null or not a decimal number, so
        // only collected books with numeric ids can become tasks.
        downBookBean.setBookId(Long.valueOf(collBook.get_id()));
        downBookBean.setTaskId(collBook.getTitle() + "_" + collBook.getAuthor() + "_" + collBook.getFromWeb());
        downBookBean.setBookName(collBook.getTitle());
        downBookBean.setFromWeb(collBook.getFromWeb());
        downBookBean.setCacheNumb(0     ); // 缓存数
        downBookBean.setChapterTotal(0); // 章节总数
        downBookBean.setPenName(collBook.getAuthor());
        downBookBean.setTaskStep(TaskStepEnum.WAIT.getCode());
        downBookBean.setTaskState(TaskStateEnum.INIT.getCode());
        downBookBean.setFromUrl(collBook.getBookUrl());
        downBookBean.setWebCode(collBook.getWebCode());
        downBookBean.setWebName(collBook.getWebName());
        downBookBean.setOrigin(collBook.getOrigin());
        downBookBean.setKind(collBook.getKind());
        downBookBean.setType(collBook.getType());
        downBookBean.setOriginOrder(collBook.getOriginOrder());
        downBookBean.setTocUrl(collBook.getTocUrl());
        downBookBean.setVariable(collBook.getVariable());
        return downBookBean;
    }
}
