/*
 * Builds the alert dialogs shown while a book search moves across websites: a prompt to continue
 * or stop, a prompt after the favorites phase, and a per-site detail list. Every public entry
 * point first checks that the hosting Activity is still alive. The continue/stop prompt's detail
 * button opens the list, and closing that list reopens the prompt with the same records and
 * callbacks, so the user keeps cycling until they pick continue or stop. The failed-only list
 * skips that reopening. Each list row can exclude its site through WebInfoHelper and drop itself
 * from the list.
 */
package com.teldalio.weyue.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.helper.WebInfoHelper;
import com.teldalio.weyue.spider.SiteQueryRecord;
import com.teldalio.weyue.utils.AppTextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPauseDialogHelper {

    /**
     * Returns false only for an Activity that is finishing or destroyed, so no dialog is built on
     * a window that is going away; any other Context passes.
     */
    private static boolean isActivityAlive(Context context) {
        // 非 Activity 的 context 不做检测
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The prompt cannot be cancelled, so it closes only through one of its three buttons. The
     * count in the message is the size of the whole list, hits included. Either callback may be
     * null; a null callback is simply skipped.
     */
    public static void show(
            Context context,
            List<SiteQueryRecord> records,
            Runnable onContinue,
            Runnable onStop
    ) {
        if (!isActivityAlive(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("继续搜索吗？")
                .setMessage("已经查询了" + records.size() + "个网站，还没有完全命中结果，是否继续搜索更多网站？")
                .setCancelable(false)
                .setPositiveButton("继续搜索", (DialogInterface.OnClickListener) (di, which) -> { if (onContinue != null) onContinue.run(); })
                .setNegativeButton("停止", (DialogInterface.OnClickListener) (di, which) -> { if (onStop != null) onStop.run(); })
                .setNeutralButton("查看详情", (di, which) -> {
                    // The same callbacks are handed to the detail list so that they are still
                    // available when its dismissal rebuilds this prompt.
                    showHistory(context, records, onContinue, onStop);
                })
                .show();
    }

    /**
     * 收藏书源阶段结束后弹窗，询问是否继续搜索。
     *
     * @param preview 对话框文案中的第一个数值
     * @param total   对话框文案中的第二个数值
     */
    public static void showAfterFavoritePhase(
            Context context,
            int preview,
            int total,
            Runnable onContinue
    ) {
        if (!isActivityAlive(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.change_web_favorite_pause_title))
                .setMessage(context.getString(
                        R.string.change_web_favorite_pause_message,
                        preview, total))
                .setCancelable(true)
                // 取消和"稍后"按钮都只关闭对话框；只有确定按钮才会走到 onContinue。
                .setPositiveButton(R.string.change_web_favorite_pause_continue,
                        (DialogInterface.OnClickListener) (d, w) -> {
                            if (onContinue != null) {
                                onContinue.run();
                            }
                        })
                .setNegativeButton(R.string.change_web_favorite_pause_later,
                        (DialogInterface.OnClickListener) null)
                .show();
    }

    /**
     * With failedOnly set and no callbacks, the list keeps only failed records, and closing it
     * ends the flow without bringing back the continue/stop prompt.
     */
    public static void showFailedHistory(Context context, List<SiteQueryRecord> records) {
        showHistory(context, records, null, null, true);
    }

    private static void showHistory(Context context, List<SiteQueryRecord> records, Runnable onContinue, Runnable onStop) {
        showHistory(context, records, onContinue, onStop, false);
    }

    private static void showHistory(Context context, List<SiteQueryRecord> records, Runnable onContinue, Runnable onStop, boolean failedOnly) {
        if (!isActivityAlive(context)) {
            return;
        }
        // The adapter works on this new list, so rows removed by the disable button never shrink
        // the caller's records, and a reopened prompt still shows the original count.
        List<SiteQueryRecord> shown = new ArrayList<>();
        for (SiteQueryRecord record : records) {
            // 状态 3 表示查询失败
            if (!failedOnly || record.getStatus() == SiteQueryRecord.STATUS_FAIL) {
                shown.add(record);
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new HistoryAdapter(context, shown));
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(failedOnly ? "失败书源详情" : "网站查询详情")
                .setView(listView)
                .setPositiveButton("关闭", null);
        if (!failedOnly) {
            // The dismiss listener runs however the list closes, by the close button or by back,
            // so every path returns to the continue/stop prompt.
            builder.setOnDismissListener(dialog -> show(context, records, onContinue, onStop));
        }
        builder.show();
    }

    /**
     * Resource id 0 is passed because getView builds each row in code and never inflates a layout.
     */
    private static class HistoryAdapter extends ArrayAdapter<SiteQueryRecord> {
        HistoryAdapter(Context context, List<SiteQueryRecord> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            // convertView is not reused; each call builds a fresh row holding the status text,
            // which takes the spare width with weight 1, and a disable button.
            final SiteQueryRecord item = getItem(position);
            int padding = dp(12);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            TextView textView = new TextView(getContext());
            textView.setText(item.getWebName() + "：" + statusText(item));
            textView.setTextColor(Color.parseColor("#333333"));
            row.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            Button disableButton = new Button(getContext());
            disableButton.setText("禁用书源");
            disableButton.setOnClickListener(v -> {
                // The site code is excluded first; only then is the record removed from this
                // adapter's filtered list and the list redrawn.
                WebInfoHelper.getsInstance().excludeWebCode(item.getWebCode());
                Toast.makeText(getContext(), "已禁用【" + item.getWebName() + "】，后续不会再使用该书源", Toast.LENGTH_SHORT).show();
                remove(item);
                notifyDataSetChanged();
            });
            row.addView(disableButton);
            return row;
        }

        private String statusText(SiteQueryRecord item) {
            // Status 1 reads as found and 3 as failed, with the reason appended in full-width
            // brackets when present, for example a reason "timeout" gives 查询失败（timeout）. Any other
            // status reads as not found.
            switch (item.getStatus()) {
                case 1:
                    return "已找到";
                case 3:
                    return "查询失败" + (AppTextUtils.hasContent(item.getFailReason()) ? "（" + item.getFailReason() + "）" : "");
                default:
                    return "确实没有查到";
            }
        }

        private int dp(int value) {
            // Scales by screen density and truncates, for example 12 at density 1.5 gives 18 px,
            // and at 2.75 gives 33 px.
            return (int) (value * getContext().getResources().getDisplayMetrics().density);
        }
    }
}
