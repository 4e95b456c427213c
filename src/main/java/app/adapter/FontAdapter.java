/*
 * Lists reading fonts and marks which one is active, using the font type saved under "FONT_TYPE".
 * Fonts not yet present get a download icon, and tapping one hands it to the listener. Tapping a
 * present font saves its type and rebinds every row so the highlight moves. Long presses always go
 * to the listener. The listener must be set before rows bind, because handlers are attached only
 * at bind time.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.teldalio.weyue.R;
import com.teldalio.weyue.model.Fontconfig;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.activity.impl.ReadSettingActivity;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private List<Fontconfig> fonts;

    /**
     * Used only to read colors from the activity's resources.
     */
    private ReadSettingActivity activity;
    private FontClickListener clickListener;
    /**
     * Last holder bound in the selected style; it is overwritten as rows rebind.
     */
    private FontViewHolder selectedHolder = null;

    public FontAdapter(List<Fontconfig> fonts, ReadSettingActivity activity) {
        this.fonts = fonts;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        final Fontconfig font = fonts.get(position);
        holder.getNameView().setText(font.getFontName());
        if(font.isExist()){
            String fontType = SpUtils.getInstance().getStringPref("FONT_TYPE", "");
            // Since && binds tighter than ||, a font is selected if its type equals the saved one,
            // or if nothing is saved and its type is "DEFULT".
            boolean selected = fontType.equals(font.getFontType()) || fontType.isEmpty() && "DEFULT".equals(font.getFontType());
            if(selected){
                selectedHolder = holder;
                holder.getDownIcon().setVisibility(View.VISIBLE);
                holder.getDownIcon().setBackgroundResource(R.drawable.ic_baseline_check_24);
                holder.getFontLayout().setBackgroundResource(R.drawable.shape_btn_read_setting_checked);
                holder.getNameView().setTextColor(activity.getResources().getColor(R.color.teldalio_primary_dark));
            }
            else{
                // Each branch sets icon, background and text color together so a recycled row
                // keeps no stale styling.
                holder.getDownIcon().setVisibility(View.GONE);
                holder.getFontLayout().setBackgroundResource(R.drawable.shape_btn_read_setting_normal);
                holder.getNameView().setTextColor(activity.getResources().getColor(R.color.teldalio_text_main));
            }
        }
        else{
            // A missing font shows the download icon and sub-text color and is never drawn as
            // selected.
            holder.getDownIcon().setVisibility(View.VISIBLE);
            holder.getDownIcon().setBackgroundResource(R.drawable.ic_font_down_24);
            holder.getFontLayout().setBackgroundResource(R.drawable.shape_btn_read_setting_normal);
            holder.getNameView().setTextColor(activity.getResources().getColor(R.color.teldalio_text_sub));
        }
        // With no listener at bind time, rows get no tap or long-press handlers; a later setter
        // call needs a rebind to take effect.
        if (clickListener != null) {
            //Item的点击监听
            holder.getFontLayout().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!font.isExist()) {
                        // A font that is not present is only reported to the listener; nothing is
                        // saved here.
                        clickListener.onItemClick(font, v);
                    } else {
                        String fontType = SpUtils.getInstance().getStringPref("FONT_TYPE", "");
                        if(fontType.equals(font.getFontType())){
                            // Tapping the font that is already active does nothing.
                            return;
                        }
                        SpUtils.getInstance().putStringAsync("FONT_TYPE", font.getFontType());
                        // A full rebind re-reads the saved type in every row, so the old selection
                        // is cleared and the new one drawn.
                        notifyDataSetChanged();
                    }
                }
            });

            holder.getFontLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(font);
                    // Returning true consumes the long press so the tap handler does not also run.
                    return true;
                }
            });



        }


    }

    //自定义一个接口，用于对RecyclerView的每一项设置点击事件
    public interface FontClickListener {

        void onItemClick(Fontconfig model, View view);

        void onItemLongClick(Fontconfig model);
    }
    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return fonts.size();
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected static class FontViewHolder extends RecyclerView.ViewHolder {

        private TextView downIcon, nameView;
        private RelativeLayout fontLayout;
        private NumberProgressBar progressBar;

        public FontViewHolder(View view) {
            super(view);
            downIcon = (TextView) view.findViewById(R.id.tv_font_down_ic);
            nameView = (TextView) view.findViewById(R.id.tv_read_font);
            fontLayout = (RelativeLayout) view.findViewById(R.id.rl_read_font);
            progressBar = (NumberProgressBar) view.findViewById(R.id.npb_download);
        }

        /**
         * Getter方法，方便外部类访问内部类的成员
         */
        private RelativeLayout getFontLayout() {
            return fontLayout;
        }

        private TextView getNameView() {
            return nameView;
        }

        private TextView getDownIcon() {
            return downIcon;
        }
    }

    /**
     * Must be called before rows bind, because handlers are attached only in onBindViewHolder.
     */
    public void setOnMyItemClickListener(FontClickListener listener) {
        this.clickListener = listener;
    }
}
