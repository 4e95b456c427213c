package contract;

import com.teldalio.weyue.model.Fontconfig;

import java.util.List;

/** The reading-preferences screen, as VMReadSettingInfo reports to it. */
public interface ReadSettingView {

    /** The fonts the server offers. */
    void onFontListLoaded(List<Fontconfig> beans);
}
