/*
 * Binds the activity_search_info layout, exposing a title row, two RecyclerViews and two text
 * views as typed fields. Both inflate overloads funnel into bind, which resolves the five children
 * in order and returns a binding only when all are present. A missing child raises a
 * NullPointerException that names its id, so callers can rely on every field being non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teldalio.weyue.R;

public final class ActivitySearchInfoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout llAllSearchTitle;

    /**
     * Despite the lv prefix this field is a RecyclerView, filled from the id
     * lv_search_info_record.
     */
    public final RecyclerView lvSearchInfoRecord;

    public final RecyclerView rvSearchInfo;

    public final TextView tvSearchName;

    public final TextView tvSearchRemark;

    private ActivitySearchInfoBinding(LinearLayout rootView, LinearLayout llAllSearchTitle,
            RecyclerView lvSearchInfoRecord, RecyclerView rvSearchInfo, TextView tvSearchName,
            TextView tvSearchRemark) {
        this.rootView = rootView;
        this.llAllSearchTitle = llAllSearchTitle;
        this.lvSearchInfoRecord = lvSearchInfoRecord;
        this.rvSearchInfo = rvSearchInfo;
        this.tvSearchName = tvSearchName;
        this.tvSearchRemark = tvSearchRemark;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySearchInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed with false so the inflater applies the parent's layout params yet still
     * returns the inflated root, which bind then casts to LinearLayout.
     */
    public static ActivitySearchInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_search_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups stop at the first null; for example, if rv_search_info is missing, id still holds
     * rv_search_info when the block is left, so tv_search_name and tv_search_remark are never
     * looked up.
     */
    public static ActivitySearchInfoBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ll_all_search_title;
            LinearLayout llAllSearchTitle = ViewBindings.findChildViewById(rootView, id);
            if (llAllSearchTitle == null) {
                break missingId;
            }
            id = R.id.lv_search_info_record;
            RecyclerView lvSearchInfoRecord = ViewBindings.findChildViewById(rootView, id);
            if (lvSearchInfoRecord == null) {
                break missingId;
            }
            id = R.id.rv_search_info;
            RecyclerView rvSearchInfo = ViewBindings.findChildViewById(rootView, id);
            if (rvSearchInfo == null) {
                break missingId;
            }
            id = R.id.tv_search_name;
            TextView tvSearchName = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchName == null) {
                break missingId;
            }
            id = R.id.tv_search_remark;
            TextView tvSearchRemark = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchRemark == null) {
                break missingId;
            }
            // The cast requires the layout root to be a LinearLayout, and the argument order must
            // follow the constructor, since the two RecyclerView and two TextView parameters could
            // be swapped without a compile error.
            return new ActivitySearchInfoBinding((LinearLayout) rootView, llAllSearchTitle,
                    lvSearchInfoRecord, rvSearchInfo, tvSearchName, tvSearchRemark);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
