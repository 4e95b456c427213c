/*
 * Binds each FromWebDo source entry to an item_from_web row with its latest chapter title, update
 * time and source name. It highlights the entry whose web value matches the source saved under the
 * "from_web" preference. The saved value is read again on every bind, so re-binding rows after the
 * preference changes moves the highlight.
 */
package app.adapter;

import androidx.core.content.ContextCompat;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.FromWebDo;
import com.teldalio.weyue.utils.SpUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FromWebAdapter
        extends BaseQuickAdapter<FromWebDo, BaseViewHolder> {
    /**
     * Holds the preference value from the most recent bind; it is refreshed before every
     * comparison.
     */
    Integer currentWeb;

    public FromWebAdapter(
            List<FromWebDo> data) {
        super(R.layout.item_from_web, data);
    }

    @Override
    protected void convert(BaseViewHolder holder,
            FromWebDo fromWebDo) {
        // Null chapter titles and update dates become empty strings, so a recycled row does not
        // keep the previous entry's text.
        holder.setText(R.id.tv_from_chapter_title,
                        fromWebDo.getChapterTitle() ==
                                        null
                                ? ""
                                : fromWebDo
                                        .getChapterTitle())
                .setText(R.id.tv_from_update_time,
                        fromWebDo.getUpdateDate() !=
                                        null
                                ? fromWebDo
                                        .getUpdateDate()
                                : "")
                .setText(R.id.tv_from_web_name,
                        fromWebDo.getFromName());
        // -1 is returned when no source has been saved, so no row matches unless an entry's web
        // equals -1.
        currentWeb = SpUtils.getInstance()
                .getIntPref("from_web", -1);
        // equals on the Integer compares values, so the match works for any source number; a null
        // getWeb simply gives false.
        if (currentWeb.equals(
                fromWebDo.getWeb())) {
            holder.setTextColor(
                    R.id.tv_from_chapter_title,
                    ContextCompat.getColor(mContext,
                            R.color.color_ec4a48));
            holder.setTextColor(
                    R.id
                            .tv_from_update_time,
                    ContextCompat.getColor(mContext,
                            R.color.color_ec4a48));
            holder.setTextColor(
                    R.id.tv_from_web_name,
                    ContextCompat.getColor(mContext,
                            R.color.color_ec4a48));
        } else {
            // Both branches set all three colors because a recycled row may still carry the
            // highlight from another entry.
            holder.setTextColor(
                    R.id.tv_from_chapter_title,
                    ContextCompat.getColor(mContext,
                            R.color.black));
            holder.setTextColor(
                    R.id
                            .tv_from_update_time,
                    ContextCompat.getColor(mContext,
                            R.color.black));
            holder.setTextColor(
                    R.id.tv_from_web_name,
                    ContextCompat.getColor(mContext,
                            R.color.black));
        }
    }
}
