/*
 * Shows download tasks as rows with a progress bar, a status label and icon, and a current-step
 * line, all chosen by the task state string. convert first caches the row's four views in fields,
 * then the update helpers act on those fields. The helpers must therefore run only after the four
 * assignments in the same convert call. Each helper compares before writing, so rebinding an
 * unchanged row leaves its text, icon and progress maximum as they are.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.teldalio.weyue.R;
import com.teldalio.weyue.common.cenum.TaskStepEnum;
import com.teldalio.weyue.db.entity.DownBookBean;
import com.teldalio.weyue.utils.AppTextUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DownloadAdapter extends BaseQuickAdapter<DownBookBean, BaseViewHolder> {

    /**
     * These fields point at the views of the row currently being bound and are overwritten on each
     * convert. Outside a convert call they refer to whichever row was bound last.
     */
    private NumberProgressBar progressBar;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView currentStatusText;

    public DownloadAdapter(List<DownBookBean> data) {
        super(R.layout.item_download, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownBookBean item) {
        helper.setText(R.id.tv_book_name, item.getBookName() + "_" + item.getWebName());

        progressBar = (NumberProgressBar) helper.getView(R.id.npb_download);
        statusText = (TextView) helper.getView(R.id.tv_download_status);
        currentStatusText = (TextView) helper.getView(R.id.tv_download_current_status);
        statusIcon = (ImageView) helper.getView(R.id.iv_download_status);

        // A null state makes the String switch throw NullPointerException. Any value other than
        // the five listed leaves the views as the previous binding left them.
        String taskState = item.getTaskState();
        switch (taskState) {
            case "INIT":
                updateStatus(R.string.wy_download_wait, R.drawable.ic_download_wait);
                // The maximum is set to this task's chapter total before the progress is set. The
                // cached chapter count is then measured against the right total, not a recycled
                // row's maximum.
                updateProgressMax(item);
                progressBar.setProgress(item.getCacheNumb());

                updateCurrentStatus(R.string.wy_download_waiting);
                break;
            case "SUCCESS":
                updateStatus(R.string.wy_download_finish, R.drawable.ic_download_finish);
                updateProgressMax(item);
                progressBar.setProgress(item.getCacheNumb());

                updateCurrentStatus(R.string.wy_download_complete);
                break;
            case "FAIL":
                updateStatus(R.string.wy_download_error, R.drawable.ic_download_error);
                updateProgressMax(item);
                progressBar.setProgress(item.getCacheNumb());

                updateCurrentStatus(R.string.wy_download_source_error);
                break;
            case "START":
                // A running task shows the pause icon, while a stopped task (STOP) shows the start
                // icon.
                updateStatus(R.string.wy_download_loading, R.drawable.ic_download_pause);
                updateProgressMax(item);
                progressBar.setProgress(item.getCacheNumb());
                // The step line changes only for the DOWN_CHAPTER and PROCESS steps. Any other
                // step keeps the step text already on the row.
                if (TaskStepEnum.DOWN_CHAPTER.matchesCode(item.getTaskStep())) {
                    updateCurrentStatus(R.string.wy_download_chapter_list);
                }
                if (TaskStepEnum.PROCESS.matchesCode(item.getTaskStep())) {
                    updateCurrentStatus(R.string.wy_download_loading);
                }
                break;
            case "STOP":
                updateStatus(R.string.wy_download_pause, R.drawable.ic_download_start);
                updateProgressMax(item);
                progressBar.setProgress(item.getCacheNumb());

                updateCurrentStatus(R.string.wy_download_pause);
                break;
        }
    }

    private void updateStatus(int text, int res) {
        // Text and icon are written together only when the label differs, so the icon changes only
        // when the label does. Both state and drawable come from the same call, which keeps them
        // matched.
        if (!statusText.getText().equals(AppTextUtils.getStringRes(text))) {
            statusText.setText(AppTextUtils.getStringRes(text));
            statusIcon.setImageResource(res);
        }
    }

    private void updateCurrentStatus(int text) {
        // Skips the write when the step text already matches the requested string.
        if (!currentStatusText.getText().equals(AppTextUtils.getStringRes(text))) {
            currentStatusText.setText(AppTextUtils.getStringRes(text));
        }
    }

    private void updateProgressMax(DownBookBean item) {
        // The chapter total is the bar's maximum. For example, 500 chapters with 120 cached shows
        // 120 of 500.
        final int max = item.getChapterTotal();
        if (progressBar.getMax() != max) {
            progressBar.setMax(max);
        }
    }
}
