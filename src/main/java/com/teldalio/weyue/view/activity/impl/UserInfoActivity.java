/*
 * Shows and edits the logged-in user's profile. onCreate first fills the views from the user row
 * matching the stored username, then asks VMUserInfo for the server's copy. Whenever loading
 * stops, the stored row is shown again. Nickname and brief edits, the password change and the
 * chosen avatar are each checked here before being passed to the view model. The edit fields and
 * the confirm button stay hidden until the edit button is pressed, and are hidden again as soon as
 * an edit is sent.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.teldalio.weyue.R;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.model.BookBean;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.LoadingDialogHelper;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMUserInfo;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import app.binding.ActivityUserInfoBinding;
import app.view.activity.IUserInfoView;

/**
 * 个人资料：昵称、简介、头像、修改密码，以及喜欢的书（书名和类型标签）。
 * Opens with the stored user row, then shows the server's copy; edits go through VMUserInfo.
 */
public class UserInfoActivity extends BaseActivity<ActivityUserInfoBinding> implements IUserInfoView {
    /**
     * Request code of the avatar chooser; onActivityResult compares against it to ignore other
     * results.
     */
    private static final int PICK_AVATAR = 1;
    private ActivityUserInfoBinding binding;
    private VMUserInfo vmUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUserInfoBinding.inflate(getLayoutInflater());
        vmUserInfo = new VMUserInfo(this, this);
        initBinding(binding, vmUserInfo);
        setTitleText("个人资料");
        // The stored row is shown before the request, so the screen is not empty while the server
        // answers.
        setEditing(false);
        showStoredUser();
        vmUserInfo.getUserInfo();

        binding.fabEditUserinfo.setOnClickListener(v -> setEditing(true));
        // An empty nickname after trimming stops here with a toast and leaves the fields open; the
        // brief may be empty.
        binding.btnConfirm.setOnClickListener(v -> {
            String nickName = binding.etNickname.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                MessageUtil.showToast("昵称不能为空");
                return;
            }
            setEditing(false);
            vmUserInfo.updateUserInfo(nickName, binding.etBrief.getText().toString().trim());
        });
        binding.fabEditPassword.setOnClickListener(v -> showPasswordDialog());
        binding.ivAvatar.setOnClickListener(v -> {
            // CATEGORY_OPENABLE limits the choice to images that can be opened as a stream, which
            // the copy in onActivityResult needs.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "选择头像"), PICK_AVATAR);
        });
    }

    private void setEditing(boolean editing) {
        int shown = editing ? View.VISIBLE : View.GONE;
        binding.etNickname.setVisibility(shown);
        binding.etBrief.setVisibility(shown);
        binding.btnConfirm.setVisibility(shown);
    }

    /**
     * Null when no row matches the stored username, for example when the name is "" after logging
     * out.
     */
    private UserBean storedUser() {
        return UserHelper.getsInstance().findUserByName(SpUtils.getInstance().getStringPref("username", ""));
    }

    private void showStoredUser() {
        UserBean user = storedUser();
        if (user != null) {
            showUserInfo(user);
        }
    }

    /** Old password (checked against the one stored at login), new password twice; none empty. */
    private void showPasswordDialog() {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText oldPassword = passwordField(form, "原密码");
        EditText newPassword = passwordField(form, "新密码");
        EditText again = passwordField(form, "确认新密码");
        new MaterialDialog.Builder(this)
                .title("修改密码")
                .customView(form, false)
                .positiveText("确定")
                .negativeText("取消")
                .autoDismiss(false)
                .onNegative((dialog, which) -> dialog.dismiss())
                .onPositive((dialog, which) -> {
                    String old = oldPassword.getText().toString();
                    String password = newPassword.getText().toString();
                    UserBean user = storedUser();
                    // The checks run in order: emptiness first, then the old password against the
                    // stored row (a missing row counts as wrong), then the two new entries must
                    // match; for example old correct, new "a1", again "a2" gives the mismatch
                    // toast and the dialog stays.
                    if (old.isEmpty() || password.isEmpty() || again.getText().toString().isEmpty()) {
                        MessageUtil.showToast("密码不能为空");
                    } else if (user == null || !old.equals(user.getPassword())) {
                        MessageUtil.showToast("原密码错误");
                    } else if (!password.equals(again.getText().toString())) {
                        MessageUtil.showToast("两次输入的新密码不一致");
                    } else {
                        dialog.dismiss();
                        vmUserInfo.updatePassword(password);
                    }
                })
                .show();
    }

    private EditText passwordField(LinearLayout form, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        // The password variation masks the text and must be combined with TYPE_CLASS_TEXT to take
        // effect.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(field);
        return field;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a URI ends here with no
        // upload.
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The image is copied to one fixed cache file, so each pick overwrites the previous one
        // and the upload gets a local path instead of the content URI.
        File file = new File(getCacheDir(), "avatar.jpg");
        // Both streams are closed even when the copy fails; any failure shows a toast and skips
        // the upload.
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            MessageUtil.showToast("图片读取失败");
            return;
        }
        vmUserInfo.uploadAvatar(file.getAbsolutePath());
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.getInstance().show(this);
    }

    /** The view model writes the user row right after this, so the stored user is shown next. */
    @Override
    public void stopLoading() {
        LoadingDialogHelper.getInstance().dismiss();
        binding.getRoot().post(this::showStoredUser);
    }

    @Override
    public void showUserInfo(UserBean user) {
        binding.tvName.setText(user.getName());
        binding.tvNickname.setText(user.getNickName());
        binding.tvBrief.setText(user.getBrief());
        binding.etNickname.setText(user.getNickName());
        binding.etBrief.setText(user.getBrief());
        showAvatar(user.getIcon());
        // Without liked books the method returns early, so tags shown by an earlier call stay on
        // screen.
        if (user.getLikebooks() == null) {
            return;
        }
        // The ordered sets drop repeated titles and tags but keep first-seen order; tags [A, B]
        // and [B, C] give A, B, C.
        Set<String> names = new LinkedHashSet<>();
        Set<String> types = new LinkedHashSet<>();
        for (BookBean book : user.getLikebooks()) {
            names.add(book.getTitle());
            if (book.getTags() != null) {
                types.addAll(book.getTags());
            }
        }
        showTags(binding.flBookName, names);
        showTags(binding.flBookType, types);
    }

    private void showTags(TagFlowLayout layout, Set<String> tags) {
        // Cleared first because this runs more than once (stored row, then the server's copy);
        // otherwise the tags would stack up.
        layout.removeAllViews();
        for (String tag : tags) {
            TextView view = new TextView(this);
            view.setText(tag);
            // These values are raw pixels, not dp.
            view.setPadding(16, 8, 16, 8);
            view.setBackgroundResource(R.drawable.bg_pill_soft);
            layout.addView(view);
        }
    }

    @Override
    public void showAvatar(String avatar) {
        // A null or empty avatar loads the bundled default image; any other value is appended to
        // AppConstants.baseDir, and CircleCrop clips the result round.
        Object image = TextUtils.isEmpty(avatar) ? R.mipmap.avatar : AppConstants.baseDir + avatar;
        Glide.with(this).load(image).apply(new RequestOptions().transform(new CircleCrop())).into(binding.ivAvatar);
    }
}
