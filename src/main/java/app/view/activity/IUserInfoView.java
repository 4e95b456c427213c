package app.view.activity;

import com.teldalio.weyue.db.entity.UserBean;

/** What VMUserInfo reports back to a user screen. */
public interface IUserInfoView {

    void showLoading();

    void stopLoading();

    void showUserInfo(UserBean user);

    void showMessage(String msg);

    /** The uploaded avatar's path on the server. */
    default void showAvatar(String icon) {
    }

    default void onSignSuccess() {
    }
}
