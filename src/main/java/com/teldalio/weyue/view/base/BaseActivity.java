/*
 * Every screen uses one setup path. A binding passed to initBinding, directly or through its three
 * forwarding methods, is stored and set as the content view. Then initView and initViews run in
 * that order, so overrides of those hooks can already use viewBinding. The with-menu title form
 * stores the action's text and listener and invalidates the options menu; onCreateOptionsMenu then
 * rebuilds the menu with that one item, and onOptionsItemSelected sends a tap on it to the
 * listener. The stored view model is told to release its work in onDestroy.
 */
package com.teldalio.weyue.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.teldalio.weyue.viewmodel.BaseViewModel;

/**
 * Base of the app's screens. A screen hands its inflated binding (and view model, may be null) to
 * initBinding or one of its synonyms, which shows it and then runs the screen's initView() and
 * initViews(). Titles go on the window's action bar, with an up arrow that acts as Back; the
 * "...WithMenu"/"...WithAction" forms add one text action to it.
 */
public class BaseActivity<B extends ViewBinding> extends AppCompatActivity {

    /**
     * Item id of the single text action; onOptionsItemSelected matches taps on this id.
     */
    private static final int MENU_ACTION = 1;

    /**
     * Both context fields refer to the activity itself, so subclasses can use either name.
     */
    protected Context context = this;
    protected Context mContext = this;
    protected B viewBinding;
    private BaseViewModel viewModel;
    private String menuText;
    private View.OnClickListener menuListener;

    @SuppressWarnings("unchecked")
    public void initBinding(ViewBinding binding, BaseViewModel viewModel) {
        // The cast is unchecked, so a binding of another type than B only fails with
        // ClassCastException where subclass code reads viewBinding as B.
        this.viewBinding = (B) binding;
        this.viewModel = viewModel;
        // The content is attached before the hooks run, so views found in initView are already on
        // screen.
        setContentView(binding.getRoot());
        initView();
        initViews();
    }

    public void setContentBinding(ViewBinding binding, BaseViewModel viewModel) {
        initBinding(binding, viewModel);
    }

    public void setBinding(ViewBinding binding, BaseViewModel viewModel) {
        initBinding(binding, viewModel);
    }

    public void initContentView(ViewBinding binding, BaseViewModel viewModel) {
        initBinding(binding, viewModel);
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null);
    }

    public void openActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void setToolbarTitle(String title) {
        // getSupportActionBar returns null when the theme has no action bar; the title and up
        // arrow are then skipped without error.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setTitleText(String title) {
        setToolbarTitle(title);
    }

    public void initTitle(String title) {
        setToolbarTitle(title);
    }

    public void setToolbarTitleWithMenu(String title, String menuText, View.OnClickListener listener) {
        setToolbarTitle(title);
        this.menuText = menuText;
        this.menuListener = listener;
        // Makes the framework call onCreateOptionsMenu again, so the item shows the new text.
        invalidateOptionsMenu();
    }

    public void setTitleWithAction(String title, String actionText, View.OnClickListener listener) {
        setToolbarTitleWithMenu(title, actionText, listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Until a with-menu title is set, menuText is null and no item is added.
        if (menuText != null) {
            menu.add(Menu.NONE, MENU_ACTION, Menu.NONE, menuText).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ACTION && menuListener != null) {
            // A menu item has no view of its own, so the listener receives the window's decor view
            // as its argument.
            menuListener.onClick(getWindow().getDecorView());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up arrow as handled after it has acted as Back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view model is null when the screen passed none.
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }
}
