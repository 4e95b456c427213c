/*
 * Binds site entries to rows showing name, URL, a recommendation label and update time. The entry
 * whose URL equals the saved base URL is drawn in red, and every other entry uses the normal text
 * colors.
 */
package app.adapter;

import androidx.core.content.ContextCompat;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.InitAppUrlBean;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChangeWebAdapter extends BaseQuickAdapter<InitAppUrlBean, BaseViewHolder> {

    public ChangeWebAdapter(List<InitAppUrlBean> data) {
        super(R.layout.item_change_web, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InitAppUrlBean item) {
        // Reads the saved base URL on every bind; it defaults to empty, which matches no entry
        // with a real URL.
        String baseUrl = SpUtils.getInstance().getStringPref("base_url", "");

        helper.setText(R.id.tv_from_web_name, item.getName())
                .setText(R.id.tv_pen_name, item.getUrl())
                .setText(R.id.tv_last_chapter,  "Y".equals(item.getStatus()) ? "推荐" :"不推荐")
                .setText(R.id.tv_last_chapter_time, item.getUpdateTime() != null ? DateUtils.formatDateTime(item.getUpdateTime()) : "");
        helper.setVisible(R.id.tv_last_chapter, false);

        // Exact string equality, so a URL that differs only by a trailing slash or case is not
        // highlighted.
        if(item.getUrl().equals(baseUrl)){
            helper.setTextColor(R.id.tv_from_web_name, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_pen_name, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_last_chapter, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_last_chapter_time, ContextCompat.getColor(mContext, R.color.color_ec4a48));
        } else {
            // All four colors are reset here because recycled rows may still carry the red
            // highlight.
            helper.setTextColor(R.id.tv_from_web_name, ContextCompat.getColor(mContext, R.color.wy_text_common_h1));
            helper.setTextColor(R.id.tv_pen_name, ContextCompat.getColor(mContext, R.color.wy_text_common_h2));
            helper.setTextColor(R.id.tv_last_chapter, ContextCompat.getColor(mContext, R.color.wy_text_common_h2));
            helper.setTextColor(R.id.tv_last_chapter_time, ContextCompat.getColor(mContext, R.color.wy_text_common_h2));
        }
    }
}
