/*
 * A file-browser list for importing local books. Directories show a folder icon and a child count.
 * Files show size and date, plus either a checkbox or a "collected" icon when CollBookHelper
 * already holds a book whose id is the file's absolute path. The selection state lives in each
 * LocalFileBean's flag, and selectedCount tracks how many beans are flagged through toggleSelect,
 * selectAll and removeItems. Every one of those changes calls notifyDataSetChanged, which rebinds
 * all visible rows.
 */
package app.adapter;

import com.teldalio.weyue.R;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.model.LocalFileBean;
import com.teldalio.weyue.utils.AppDirs;
import com.teldalio.weyue.utils.AppTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LocalFileAdapter extends BaseQuickAdapter<LocalFileBean, BaseViewHolder> {

    /**
     * Updated step by step by the selection methods rather than recounted from mData.
     * getSelectedCount returns it directly.
     */
    private int selectedCount = 0;

    public LocalFileAdapter(List<LocalFileBean> data) {
        super(R.layout.item_local_file, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalFileBean item) {
        File file = item.getFile();

        if (file.isDirectory()) {
            // 无法读取的目录返回 null
            String[] children = file.list();
            // file.list() counts every entry name, including files and subfolders; a folder with 3
            // files and 1 subfolder shows 4. An unreadable folder shows 0.
            holder.setVisible(R.id.file_iv_icon, true)
                    .setImageResource(R.id.file_iv_icon, R.drawable.ic_dir)
                    .setVisible(R.id.file_cb_select, false)
                    .setVisible(R.id.file_ll_brief, false)
                    .setText(R.id.file_tv_name, file.getName())
                    .setVisible(R.id.file_tv_sub_count, true)
                    .setText(R.id.file_tv_sub_count, mContext.getString(R.string.wy_file_sub_count,
                            children == null ? 0 : children.length));
        } else {
            // Collected files get no checkbox, so a user cannot tick them; toggleSelect and
            // selectAll skip them as well.
            if (isBookCollected(item.getFile().getAbsolutePath())) {
                holder.setVisible(R.id.file_cb_select, false)
                        .setVisible(R.id.file_iv_icon, true)
                        .setImageResource(R.id.file_iv_icon, R.drawable.ic_coll_book);
            } else {
                holder.setVisible(R.id.file_cb_select, true)
                        .setChecked(R.id.file_cb_select, item.isSelect())
                        .setVisible(R.id.file_iv_icon, false);
            }

            holder.setVisible(R.id.file_ll_brief, true)
                    .setVisible(R.id.file_tv_sub_count, false)
                    .setText(R.id.file_tv_name, file.getName())
                    .setText(R.id.file_tv_size, AppDirs.formatFileSize(file.length()))
                    .setText(R.id.file_tv_date, AppTextUtils.formatDate(file.lastModified(),
                            "yyyy-MM-dd"));
        }
    }

    /**
     * Each call runs a CollBookHelper lookup. convert does this once per bound file row, while
     * countSelectable and selectAll do it once per item in the list.
     */
    private boolean isBookCollected(String fileName) {
        return CollBookHelper.getsInstance().findBookById(fileName) != null;
    }

    public List<File> getFiles() {
        List<File> files = new ArrayList<>();
        for (LocalFileBean fileBean : mData) {
            files.add(fileBean.getFile());
        }
        return files;
    }

    // 获取没有被藏书的文件数目
    public int countSelectable() {
        // Counts only regular files that are not collected; directories never count. This equals
        // the number of beans that selectAll(true) flags.
        int counts = 0;
        for (LocalFileBean fileBean : mData) {
            if (!isBookCollected(fileBean.getFile().getAbsolutePath())
                    && fileBean.getFile().isFile()) {
                ++counts;
            }
        }
        return counts;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Collects beans by their flag in list order.
     */
    public List<LocalFileBean> getSelectedItems() {
        List<LocalFileBean> list = new ArrayList<>();
        for (LocalFileBean bean : mData) {
            if (bean.isSelect()) {
                list.add(bean);
            }
        }
        return list;
    }

    public boolean isSelected(int position) {
        return mData.get(position).isSelect();
    }

    /**
     * The count is lowered by the size of the list passed in. This matches the true count when the
     * list comes from getSelectedItems.
     */
    public void removeItems(List<LocalFileBean> items) {
        mData.removeAll(items);

        selectedCount -= items.size();
        notifyDataSetChanged();
    }

    /**
     * With true, every uncollected regular file is flagged, and the count ends equal to
     * countSelectable. With false, those flags are cleared and the count ends at 0. Directories
     * and collected files keep their flags.
     */
    public void selectAll(boolean isDelete) {
        // The count is reset first and rebuilt only from the files flagged in this pass.
        selectedCount = 0;
        for (LocalFileBean bean : mData) {
            if (bean.getFile().isFile()) {
                if (isBookCollected(bean.getFile().getAbsolutePath())) {
                    continue;
                }

                bean.setSelect(isDelete);
                if (isDelete) {
                    ++selectedCount;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelect(int position) {
        LocalFileBean bean = mData.get(position);

        // 已被藏书的不做任何操作
        if (isBookCollected(bean.getFile().getAbsolutePath())) {
            // Returns before notifyDataSetChanged, so tapping a collected file causes no redraw.
            return;
        }

        // Flips the bean's flag and moves the count by one in the same direction, so the two stay
        // in step.
        if (bean.isSelect()) {
            bean.setSelect(false);
            --selectedCount;
        } else {
            bean.setSelect(true);
            ++selectedCount;
        }
        notifyDataSetChanged();
    }
}
