/*
 * Lists the sources a book can be read from, so the user can switch between them. Each row shows
 * the source name, pen name, latest chapter, update time, a favourite star, an offline tip and a
 * cache badge. Favourite codes are copied into a set from WebFavoriteHelper at construction and in
 * refreshFavoriteCodes, so after favourites change, callers must refresh the set and redraw.
 * Offline state is still queried on every bind. The current book's source is highlighted in red.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.db.helper.WebFavoriteHelper;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppTextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WebChangeAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {


    /**
     * Book whose source is highlighted. setCurrentBook ignores null, so once a book is set it can
     * only be replaced by another book.
     */
    private BookInfo currentBook;
    /**
     * Favourite web codes read once from WebFavoriteHelper, so each row checks membership in the
     * set instead of querying the helper.
     */
    private Set<String> favoriteWebCodes = new HashSet<>();


    public WebChangeAdapter(List<BookInfo> datas,BookInfo currentBook) {
        super(R.layout.item_change_web, datas);
        this.currentBook = currentBook;
        refreshFavoriteCodes();
    }

    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        // Star taps go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_favorite_star);
        final boolean isWebFavorite = item != null
                && AppTextUtils.hasContent(item.getWebCode())
                && favoriteWebCodes.contains(item.getWebCode());
        // A source counts as offline if the item is flagged offline or the helper has its code
        // recorded as offline; rows with an empty web code never count.
        final boolean isOfflineWeb = item != null
                && AppTextUtils.hasContent(item.getWebCode())
                && (Boolean.TRUE.equals(item.getWebOffline())
                || WebFavoriteHelper.getsInstance().isWebOffline(item.getWebCode()));
        // Placeholder rows keep only the source name: the other texts are blanked below and turned
        // red.
        final boolean placeholderItem = item != null
                && Boolean.TRUE.equals(item.getFavoriteOfflinePlaceholder());
        helper.setText(R.id.tv_from_web_name, item.getWebName())
                .setText(R.id.tv_pen_name, placeholderItem || item.getPenName() == null ? "" : item.getPenName())
                .setText(R.id.tv_last_chapter, placeholderItem || item.getLastChapterTitle() == null
                        ? "" : item.getLastChapterTitle())
                .setText(R.id.tv_last_chapter_time, placeholderItem || item.getUpdateDate() == null ? "" : item.getUpdateDate());
        final ImageView favoriteStar = (ImageView) helper.getView(R.id.iv_favorite_star);
        if (favoriteStar != null) {
            favoriteStar.setImageResource(isWebFavorite
                    ? R.drawable.ic_star_filled
                    : R.drawable.ic_star_outline);
        }
        final int titleColor;
        // Offline favourites get a red title and the offline tip. The current source gets a red
        // title without the tip, and all others get the normal colour. The tip's visibility is set
        // in every branch because rows are recycled.
        if (isOfflineWeb && isWebFavorite) {
            titleColor = ContextCompat.getColor(mContext, R.color.color_ec4a48);
            helper.setVisible(R.id.tv_offline_tip, true);
        } else if (currentBook != null && currentBook.getFromWeb() != null && currentBook.getFromWeb().equals(item.getFromWeb())) {
            titleColor = ContextCompat.getColor(mContext, R.color.color_ec4a48);
            helper.setVisible(R.id.tv_offline_tip, false);
        } else {
            titleColor = ContextCompat.getColor(mContext, R.color.wy_text_common_h1);
            helper.setVisible(R.id.tv_offline_tip, false);
        }
        helper.setTextColor(R.id.tv_from_web_name, titleColor);
        // Placeholder rows stop here, so they skip the current-source colouring and the cache
        // badge, which is hidden.
        if (placeholderItem) {
            helper.setTextColor(R.id.tv_pen_name, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_last_chapter, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_last_chapter_time, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setVisible(R.id.tv_cache_status, false);
            return;
        }
        if (currentBook != null && currentBook.getFromWeb() != null && currentBook.getFromWeb().equals(item.getFromWeb())) {
            helper.setTextColor(R.id.tv_pen_name, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_last_chapter, ContextCompat.getColor(mContext, R.color.color_ec4a48));
            helper.setTextColor(R.id.tv_last_chapter_time, ContextCompat.getColor(mContext, R.color.color_ec4a48));
        } else {
            helper.setTextColor(R.id.tv_pen_name, ContextCompat.getColor(mContext, R.color.wy_text_common_h2));
            helper.setTextColor(R.id.tv_last_chapter, ContextCompat.getColor(mContext, R.color.wy_text_common_h2));
            helper.setTextColor(R.id.tv_last_chapter_time, ContextCompat.getColor(mContext, R.color.wy_text_common_h2));
        }
        // A row counts as cached when its cache status equals AppConstants.defaultPage; it then
        // shows a red "cached" badge, otherwise the badge is hidden.
        if (AppConstants.defaultPage.equals(item.getCachStatus())) {
            helper.setVisible(R.id.tv_cache_status, true);
            helper.setText(R.id.tv_cache_status,"已缓存");
            helper.setTextColor(R.id.tv_cache_status, ContextCompat.getColor(mContext, R.color.color_ec4a48));
        } else {
            helper.setVisible(R.id.tv_cache_status, false);
            helper.setText(R.id.tv_cache_status,"未缓存");
        }
    }


    public void setCurrentBook(BookInfo currentBook){
        if (currentBook != null){
            this.currentBook = currentBook;
        }
    }

    public void refreshFavoriteCodes() {
        // Replaces the whole set. Rows already drawn keep their old stars until the adapter is
        // notified.
        favoriteWebCodes = WebFavoriteHelper.getsInstance().getFavoriteWebCodes();
    }
}
