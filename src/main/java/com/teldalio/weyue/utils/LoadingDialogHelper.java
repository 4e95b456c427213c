/*
 * Shows one shared, centered, transparent-background loading dialog with a spinner tinted by
 * ColorUtil, and hides it on request. The dialog is static, so each show first dismisses the
 * previous one, and dismiss closes whichever was shown last no matter which caller opened it.
 */
package com.teldalio.weyue.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.github.ybq.android.spinkit.SpinKitView;
import com.teldalio.weyue.R;

public class LoadingDialogHelper {
    /**
     * Static so that show and dismiss act on the same dialog across all callers.
     */
    private static Dialog loadingDialog;
    private SpinKitView spinKitView;
    private static LoadingDialogHelper instance;

    Context context;

    public static LoadingDialogHelper getInstance(){
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    /**
     * Exceptions from dismissing are swallowed, for example when the window the dialog belonged to
     * has already gone.
     */
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
    }

    public void show(Context context) {
        // A finishing or destroyed Activity cannot host a dialog, so nothing is shown; a
        // non-Activity context skips this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        this.context = context;

        // Closes any earlier dialog first, so at most one loading dialog is open at a time.
        dismiss();
        loadingDialog = new Dialog(context, R.style.CustomDialog);
        //设置它的ContentView
        loadingDialog.setContentView(R.layout.dialog_loading);

        LayoutParams layoutParams= loadingDialog.getWindow().getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        loadingDialog.setCancelable(true);//弹窗可取消
        Window window = loadingDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取加载动画控件
        spinKitView = (SpinKitView) loadingDialog.findViewById(R.id.spin_kit);
        // The spinner color is read on every show, so a color change applies the next time the
        // dialog appears.
        spinKitView.setColor(ColorUtil.getColor());
        loadingDialog.show();//显示弹窗
    }
}
