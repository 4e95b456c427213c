package contract;

import com.teldalio.weyue.model.AppInfoDo;

import java.util.List;

/** What VMWebAdmin tells the site-admin screen. */
public interface AppInfoView {
    void showAppInfos(List<AppInfoDo> appInfos);
}
