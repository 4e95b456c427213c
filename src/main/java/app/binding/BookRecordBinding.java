/*
 * Wraps an inflated fragment_book_record view tree and exposes its RecyclerView and
 * SmartRefreshLayout as typed fields. Callers get an instance in one of two ways. inflate turns
 * the layout resource into views and hands the root to bind. bind can also be called directly on
 * an already inflated root. It looks up each child by ID and throws if one is absent, so every
 * field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fragment_book_record layout.
 */
public final class BookRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rcBookRecord;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private BookRecordBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rcBookRecord,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.rcBookRecord = rcBookRecord;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookRecordBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view. For
    // example, with rc_book_record present and refresh absent, the exception names the refresh
    // resource.
    missingId: {
      id = R.id.rc_book_record;
      RecyclerView rcBookRecord = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcBookRecord == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refreshLayout =
          (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new BookRecordBinding((LinearLayout) rootView, rcBookRecord, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
