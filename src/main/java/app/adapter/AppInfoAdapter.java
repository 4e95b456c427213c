/*
 * Binds each AppInfoDo to an item_appinfo row in a BaseQuickAdapter list, writing each value into
 * a display view and into its editable twin. Taps on the update and restart buttons go to the
 * adapter's item-child click listener.
 */
package app.adapter;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.AppInfoDo;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AppInfoAdapter
        extends BaseQuickAdapter<AppInfoDo, BaseViewHolder> {
    public AppInfoAdapter(
            List<AppInfoDo> data) {
        super(R.layout.item_appinfo, data);
    }

    @Override
    protected void convert(BaseViewHolder holder,
            AppInfoDo appInfoDo) {
        // The name fills one text view. The value and webs each fill both a tv_ view and an et_
        // view, so editing starts from the current text.
        holder.setText(R.id.tv_web,
                        appInfoDo.getName())
                .setText(R.id.tv_web_ip,
                        appInfoDo.getValue())
                .setText(R.id.et_web_ip,
                        appInfoDo.getValue())
                .setText(R.id.tv_web_num,
                        appInfoDo.getWebs())
                .setText(R.id.et_web_num,
                        appInfoDo.getWebs());
        // Registered on every bind, so each recycled row forwards these taps with its own
        // position.
        holder.addOnClickListener(R.id.tv_web_update);
        holder.addOnClickListener(R.id.tv_web_restart);
    }
}
