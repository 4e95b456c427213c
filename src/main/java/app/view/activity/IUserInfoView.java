package app.view.activity;

import com.teldalio.weyue.db.entity.UserBean;

/**
 * What VMUserInfo tells its screen: loading state, the user fetched from the server, the new
 * avatar path after an upload and a finished sign-in. Screens that ignore an outcome keep the
 * empty default.
 */
public interface IUserInfoView {
    void showLoading();

    void stopLoading();

    void showUserInfo(UserBean user);

    default void showMessage(String msg) {
    }

    default void showAvatar(String avatar) {
    }

    default void onSignSuccess() {
    }
}
