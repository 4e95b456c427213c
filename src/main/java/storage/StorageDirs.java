package storage;

import com.teldalio.weyue.utils.SpUtils;

/**
 * Root of the server the app talks to (not a disk path): the stored setting "base_url", else this
 * machine's default. Callers append "/api/...", "/down/..." to it, so it never ends in a slash.
 */
public class StorageDirs {

    /** Default server root; a run or test may point it elsewhere with -Dweyue.base_url=... */
    public static final String DEFAULT_BASE_URL = System.getProperty("weyue.base_url", "http://127.0.0.1:8080");

    public static String getRootPath() {
        String url = SpUtils.getInstance().getStringPref("base_url", "");
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
