// Stand-in for LoadingLayout (com.weavey.loading.lib.LoadingLayout), written from the app's callers:
// only the members the app calls.
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps the content views. setStatus(0) shows the content; any other status hides it and shows a
 * message instead (1 empty, 2 error, 3 no network, 4 loading). A tap on the error or no-network
 * message calls the OnReloadListener.
 */
public class LoadingLayout extends FrameLayout {
    public static final int Success = 0, Empty = 1, Error = 2, No_Network = 3, Loading = 4;
    private final TextView message;
    private OnReloadListener onReloadListener;
    private int status = Success;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setVisibility(GONE);
        message.setOnClickListener(v -> {
            if (onReloadListener != null && (status == Error || status == No_Network)) {
                onReloadListener.onReload(v);
            }
        });
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStatus(int status) {
        this.status = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility((child == message) == (status == Success) ? GONE : VISIBLE);
        }
        String[] texts = {"", "暂无数据", "加载失败，点击重试", "网络异常，点击重试", "加载中..."};
        message.setText(status >= 0 && status < texts.length ? texts[status] : "");
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }
}
