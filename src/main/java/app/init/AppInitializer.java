package app.init;

import com.allen.library.RxHttpUtils;
import com.teldalio.weyue.WYApplication;
import com.teldalio.weyue.db.entity.InitAppUrlBean;

import java.util.ArrayList;
import java.util.List;

import storage.StorageDirs;

/** Start-up steps that SplashActivity runs before AppInitTask, and the server roots that task tries. */
public class AppInitializer {

    public static void init() {
        RxHttpUtils.init(WYApplication.getAppContext());
    }

    /** The server roots to ask for the app's settings, in order: here only the working one (StorageDirs). */
    public static List<InitAppUrlBean> getInitAppUrls() {
        InitAppUrlBean working = new InitAppUrlBean();
        working.setUrl(StorageDirs.getRootPath());
        working.setType("BASE_URL");
        working.setStatus("Y");
        List<InitAppUrlBean> urls = new ArrayList<>();
        urls.add(working);
        return urls;
    }
}
