/*
 * Binds main-menu entries, each drawn as a single TextView. The icon drawable is placed left of
 * the name at its intrinsic size, with a 10dp gap between icon and text.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.teldalio.weyue.R;
import com.teldalio.weyue.model.MainMenuBean;
import com.teldalio.weyue.utils.DensityUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MainMenuAdapter extends BaseQuickAdapter<MainMenuBean, BaseViewHolder> {
    public MainMenuAdapter(List<MainMenuBean> data) {
        super(R.layout.adapter_main_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMenuBean item) {
        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        tvName.setText(item.getName());
        // item.getIcon() is used as a drawable resource id and resolved again on every bind.
        Drawable drawable= mContext.getResources().getDrawable(item.getIcon());
        tvName.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        // dp2px converts the 10dp gap into pixels for the current screen density.
        tvName.setCompoundDrawablePadding(DensityUtils.dp2px(10.0F));
    }
}
