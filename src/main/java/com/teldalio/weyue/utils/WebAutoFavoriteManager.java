package com.teldalio.weyue.utils;

import com.teldalio.weyue.db.helper.WebFavoriteHelper;

/**
 * Makes a source site a favourite by itself once a book has been read there for a few chapters,
 * unless the user took that site out of the favourites (markManualRemoved; a manual re-add clears
 * the mark). Counts and marks live in the app's preferences.
 */
public class WebAutoFavoriteManager {

    /** Chapter changes within one book on one site before the site becomes a favourite. */
    static final int CHAPTERS_TO_FAVORITE = 5;
    private static final String COUNT = "auto_fav_count_";
    private static final String LAST_POS = "auto_fav_pos_";
    private static final String REMOVED = "auto_fav_removed_";

    public static void onChapterRead(String bookId, String webCode, String webName, int pos) {
        if (AppTextUtils.isBlank(bookId) || AppTextUtils.isBlank(webCode)) {
            return;
        }
        SpUtils sp = SpUtils.getInstance();
        String key = bookId + "_" + webCode;
        if (sp.getIntPref(LAST_POS + key, -1) == pos) {
            return;
        }
        sp.putIntAsync(LAST_POS + key, pos);
        int count = sp.getIntPref(COUNT + key, 0) + 1;
        sp.putIntAsync(COUNT + key, count);
        if (count >= CHAPTERS_TO_FAVORITE && !sp.getBooleanPref(REMOVED + webCode, false)
                && !WebFavoriteHelper.getsInstance().isFavorite(webCode)) {
            WebFavoriteHelper.getsInstance().saveFavorite(webCode, webName);
        }
    }

    public static void markManualRemoved(String webCode) {
        SpUtils.getInstance().putBooleanAsync(REMOVED + webCode, true);
    }

    public static void unmarkManualRemoved(String webCode) {
        SpUtils.getInstance().removeKey(REMOVED + webCode);
    }
}
