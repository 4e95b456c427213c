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
     * Holds only the value read during the latest bind. It is read again from preferences for
     * every row.
     */
    Integer currentWeb;

    public FromWebAdapter(
            List<FromWebDo> data) {
        super(R.layout.item_from_web, data);
    }

    @Override
    protected void N(BaseViewHolder holder,
            FromWebDo fromWebDo) {
        // A null chapter title or update date becomes an empty string. The source name is passed
        // as it is.
        holder.Y(R.id.tv_from_chapter_title,
                        fromWebDo.getChapterTitle() ==
                                        null
                                ? ""
                                : fromWebDo
                                        .getChapterTitle())
                .Y(R.id.tv_from_update_time,
                        fromWebDo.getUpdateDate() !=
                                        null
                                ? fromWebDo
                                        .getUpdateDate()
                                : "")
                .Y(R.id.tv_from_web_name,
                        fromWebDo.getFromName());
        // Returns -1 when no "from_web" preference is stored.
        currentWeb = SpUtils.getInstance()
                .getIntPref("from_web", -1);
        // Integer.equals compares values, so boxed ids match even above the small-integer cache,
        // where == would fail. A null getWeb() gives false. All three views are coloured in both
        // branches, so a recycled row never keeps the highlight.
        if (currentWeb.equals(
                fromWebDo.getWeb())) {
            holder.Z(
                    R.id.tv_from_chapter_title,
                    ContextCompat.getColor(A,
                            R.color.color_ec4a48));
            holder.Z(
                    R.id
                            .tv_from_update_time,
                    ContextCompat.getColor(A,
                            R.color.color_ec4a48));
            holder.Z(
                    R.id.tv_from_web_name,
                    ContextCompat.getColor(A,
                            R.color.color_ec4a48));
        } else {
            holder.Z(
                    R.id.tv_from_chapter_title,
                    ContextCompat.getColor(A,
                            R.color.black));
            holder.Z(
                    R.id
                            .tv_from_update_time,
                    ContextCompat.getColor(A,
                            R.color.black));
            holder.Z(
                    R.id.tv_from_web_name,
                    ContextCompat.getColor(A,
                            R.color.black));
        }
    }
}
