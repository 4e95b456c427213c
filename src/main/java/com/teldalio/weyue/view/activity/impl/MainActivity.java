/*
 * Sets up the main screen in initView: tab fragments in container, tagged by their class names; a
 * drawer menu whose rows map by index to intents; toolbar entries; then startup work, namely
 * fetching the server's app settings, loading messages, starting a process-wide download scheduler
 * and subscribing to bus messages. showTab swaps the visible fragment in one committed transaction
 * and records the current tab, which updateMessageBadge reads. onResume recreates the screen when
 * the assistant setting no longer matches the tabs built, then refreshes the drawer name and the
 * unread badge.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.teldalio.weyue.R;
import com.allen.library.interceptor.Transformer;
import com.teldalio.weyue.api.UserService;
import com.teldalio.weyue.db.entity.UserBean;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.db.helper.UserHelper;
import com.teldalio.weyue.model.AppUpdateBean;
import com.teldalio.weyue.model.MainMenuBean;
import com.teldalio.weyue.task.DownloadScheduler;
import com.teldalio.weyue.utils.ApkUpdateManager;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.AppUtils;
import com.teldalio.weyue.utils.BookClickReporter;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.RxHttpFactory;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.utils.rxhelper.RxObserver;
import com.teldalio.weyue.utils.rxhelper.RxBus;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;

import event.MessageEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ai.chat.AiChatFragment;
import ai.chat.BookCircleFragment;
import ai.chat.BookLibraryFragment;
import ai.chat.BookShelfFragment;
import ai.chat.UserCenterFragment;
import app.adapter.MainMenuAdapter;
import app.binding.MainActivityBinding;
import app.binding.TitleBottomBinding;

/**
 * The main screen: a side drawer (menu list, settings, theme), the toolbar with the title and the
 * search entry, the bottom tab bar and the tab fragments in container.
 */
public class MainActivity extends BaseActivity<MainActivityBinding> {

    /** Bottom-bar tab -> its fragment's class; a tab whose fragment is not there is hidden. */
    private final Map<TextView, Class<? extends Fragment>> tabs = new LinkedHashMap<>();
    /**
     * Rows shown in the drawer, at the same index as their intent in menuTargets.
     */
    private final List<MainMenuBean> menus = new ArrayList<>();
    /**
     * Parallel to menus: a click at position n starts menuTargets[n], so both lists must always
     * grow together, which addMenu guarantees.
     */
    private final List<Intent> menuTargets = new ArrayList<>();
    /**
     * Last tab shown by showTab; null until the first showTab in initView.
     */
    private TextView currentTab;
    /**
     * Bus subscription made in initView and disposed in onDestroy, so no toasts are raised for a
     * screen that is gone.
     */
    private Disposable userMessages;
    /**
     * Static, so it lives with the loaded class rather than with one activity instance, and it
     * holds the application context, not this activity.
     */
    private static DownloadScheduler downloadScheduler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentBinding because window features must be requested before content
        // is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentBinding(MainActivityBinding.inflate(getLayoutInflater()), null);
    }

    @Override
    protected void initView() {
        TitleBottomBinding bottom = viewBinding.titleBottumBinding;
        tabs.put(bottom.tvTabShelf, BookShelfFragment.class);
        tabs.put(bottom.tvTabLibrary, BookLibraryFragment.class);
        tabs.put(bottom.tvTabCircle, BookCircleFragment.class);
        // With the assistant off the tab is still registered, with a null class; that null hides
        // the tab here and is what onResume compares against the current setting.
        tabs.put(bottom.tvTabAi, aiChatEnabled() ? AiChatFragment.class : null);
        tabs.put(bottom.tvTabMine, UserCenterFragment.class);
        for (Map.Entry<TextView, Class<? extends Fragment>> tab : tabs.entrySet()) {
            tab.getKey().setVisibility(tab.getValue() == null ? View.GONE : View.VISIBLE);
            tab.getKey().setOnClickListener(v -> showTab((TextView) v));
        }
        // Shows the first visible tab in insertion order, i.e. the shelf tab unless it were
        // hidden.
        for (TextView tab : tabs.keySet()) {
            if (tab.getVisibility() == View.VISIBLE) {
                showTab(tab);
                break;
            }
        }

        viewBinding.titleUpBinding.toolbar.setNavigationIcon(R.mipmap.avatar);
        viewBinding.titleUpBinding.toolbar.setNavigationOnClickListener(v -> viewBinding.drawerLayout.openPane());

        viewBinding.titleUpBinding.tvToolbarMenu.setText("搜索");
        viewBinding.titleUpBinding.tvToolbarMenu.setOnClickListener(v -> startActivity(new Intent(this, BookSearchRecordActivity.class)));
        addMenu(R.drawable.ic_dir, "本地导入", ScanLoalBookActivity.class);
        addMenu(R.drawable.ic_download_start, "下载管理", BookDownloadActivity.class);
        addMenu(R.drawable.ic_coll_book, "分类", ClassifyActivity.class);
        addMenu(R.drawable.ic_star_filled, "排行榜", BookBillBoardActivity.class);
        addMenu(R.drawable.ic_book_add_black_24dp, "书单", BookBillActivity.class);
        addMenu(R.drawable.ic_message_gray, "搜索记录", BookSearchInfoActivity.class);
        addMenu(R.drawable.ic_placeholder, "关于", AboutMineActivity.class);
        // the "More" pages that the "Me" tab's menu does not list
        addMenu(R.drawable.ic_red_dot, "好友邀请", new Intent(this, MyMoreActivity.class).putExtra("type", "分享有惊喜"));
        // The role is read once here, so a changed role shows or hides this entry only after the
        // screen is rebuilt.
        if (AppConstants.maxRetry.equals(AppUtils.getRole())) {
            addMenu(R.drawable.ic_red_dot, "网站管理", new Intent(this, MyMoreActivity.class).putExtra("type", "网站管理"));
        }
        MainMenuAdapter menuAdapter = new MainMenuAdapter(menus);
        viewBinding.rvMenu.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.rvMenu.setAdapter(menuAdapter);
        // position indexes menuTargets directly, which holds because addMenu fills menus and
        // menuTargets in the same order.
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            viewBinding.drawerLayout.closePane();
            startActivity(menuTargets.get(position));
        });
        viewBinding.tvSetting.setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        viewBinding.tvTheme.setOnClickListener(v -> {
            // Switches to the next theme, then recreate rebuilds the views with it; fragments are
            // found again by their tags in showTab instead of being added twice.
            SpUtils.getInstance().setTheme(SpUtils.getInstance().getTheme().next());
            recreate();
        });
        checkAppUpdate();
        VMIntegralShop messages = new VMIntegralShop(this, null);
        messages.getMessage2(1);
        messages.getFromWebInfoList();
        ApkUpdateManager.getInstance().showPendingForceUpdate(this);
        // one scheduler for the app: a recreated main screen (theme, assistant switch) starts no second timer
        if (downloadScheduler == null) {
            downloadScheduler = new DownloadScheduler(getApplicationContext());
            downloadScheduler.startPeriodicCheck();
        }
        BookClickReporter.start();
        // Events are handled on the main thread whatever thread posted them, because they end in a
        // toast.
        userMessages = RxBus.getInstance().toObservable(MessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> MessageUtil.showToast(event.message));
    }

    private static boolean aiChatEnabled() {
        // Defaults to true: the assistant tab shows until the setting is turned off.
        return SpUtils.getInstance().getBooleanPref("AI_CHAT_ENABLED", true);
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no event handler runs against a destroyed screen.
        userMessages.dispose();
        super.onDestroy();
    }

    /** The server's published build and settings: kept for the screens that read them. */
    private void checkAppUpdate() {
        RxHttpFactory.createRxHttpWithBaseUrl()
                .createSApi(UserService.class)
                .appUpdate()
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxObserver<AppUpdateBean>() {
                    @Override
                    protected void onSuccess(AppUpdateBean update) {
                        // A reply with code 0 but no data changes no stored setting and skips the
                        // update check.
                        if (update == null) {
                            return;
                        }
                        SpUtils sp = SpUtils.getInstance();
                        // Pairs of preference key and server value; a null value skips its write,
                        // so an earlier stored value is kept.
                        String[][] texts = {{"APP_DOWN_URL", update.getDownloadurl()}, {"SHOW_READ_RECORD_FLAG", update.getShowReadRecordFlag()},
                                {"PHONE_REG", update.getPhoneReg()}, {"EMAIL_REG", update.getEmailReg()},
                                {"NO_NEED_UPDATE_TITLE_LIST", update.getNoNeedUpdateTitleList()}};
                        for (String[] text : texts) {
                            if (text[1] != null) {
                                sp.putStringAsync(text[0], text[1]);
                            }
                        }
                        if (update.getIntegralLimit() != null) {
                            sp.putIntAsync("APP_EXCHANGE_LIMIT", update.getIntegralLimit());
                        }
                        // Always written: a missing field gives false, since
                        // Boolean.TRUE.equals(null) is false.
                        sp.putBooleanAsync("AI_MEDIA_ENABLED", Boolean.TRUE.equals(update.getAiMediaEnabled()));
                        // Runs after the settings above have been queued, with the whole reply
                        // passed on.
                        ApkUpdateManager.getInstance().checkUpdate(MainActivity.this, update);
                    }

                    @Override
                    protected boolean silentError() {
                        return true;
                    }

                    @Override
                    protected void onError(String message) {
                    }
                });
    }

    private void addMenu(int icon, String name, Class<?> target) {
        addMenu(icon, name, new Intent(this, target));
    }

    private void addMenu(int icon, String name, Intent target) {
        menus.add(new MainMenuBean(icon, name));
        menuTargets.add(target);
    }

    /** Shows the tab's fragment (made once, found again by its tag after a recreate) and hides the others. */
    private void showTab(TextView tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<TextView, Class<? extends Fragment>> entry : tabs.entrySet()) {
            // Tabs without a fragment class are skipped entirely, so their selected state is never
            // changed here.
            if (entry.getValue() == null) {
                continue;
            }
            // The class name doubles as the fragment tag, so after a recreate the fragment
            // manager's existing fragment is found and shown instead of a second copy being added.
            String tag = entry.getValue().getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (entry.getKey() != tab) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                // Built by class name through the fragment factory, so each tab fragment needs a
                // constructor that factory can call.
                transaction.add(R.id.container, getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), tag), tag);
            } else {
                transaction.show(fragment);
            }
            entry.getKey().setSelected(entry.getKey() == tab);
        }
        // commitNow applies the changes at once, so the next showTab's findFragmentByTag already
        // sees a fragment added here.
        transaction.commitNow();
        currentTab = tab;
        viewBinding.titleUpBinding.tvToolbarTitle.setText(tab.getText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the assistant switch in the settings shows or hides its tab
        if (aiChatEnabled() != (tabs.get(viewBinding.titleBottumBinding.tvTabAi) != null)) {
            recreate();
            return;
        }
        String username = SpUtils.getInstance().getStringPref("username", "");
        // An empty stored name skips the database lookup; no name or an unknown name shows the app
        // name instead.
        UserBean user = username.isEmpty() ? null : UserHelper.getsInstance().findUserByName(username);
        viewBinding.tvDesc.setText(user == null ? getString(R.string.app_name) : user.getNickName());
        updateMessageBadge();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer shut does it leave the screen.
        if (viewBinding.drawerLayout.isOpen()) {
            viewBinding.drawerLayout.closePane();
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the unread-message count on the bottom bar's "Me" tab. */
    public void updateMessageBadge() {
        int unread = MessageHelper.getsInstance().unreadCount();
        // With 3 unread the tab reads "我的(3)"; with 0 it reads "我的".
        viewBinding.titleBottumBinding.tvTabMine.setText(unread > 0 ? "我的(" + unread + ")" : "我的");
        // showTab copies the tab's text, count included, into the toolbar, so while this tab is
        // current the toolbar title is reset to the plain label.
        if (currentTab == viewBinding.titleBottumBinding.tvTabMine) {
            viewBinding.titleUpBinding.tvToolbarTitle.setText("我的");
        }
    }
}
