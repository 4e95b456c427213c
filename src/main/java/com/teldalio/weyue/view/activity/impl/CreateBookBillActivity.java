/*
 * Lets a logged-in user create a book list: pick one of two types, enter a name and a description,
 * and choose books on a separate screen whose result replaces the embedded BookListFragment. The
 * toolbar's 发布 action checks the stored access token and validates the input. It then builds a
 * BillBoardDo with a comma-joined list of book ids and a cover icon, and passes it to
 * VMBookBill.createBookBill. Success closes the screen; a false result opens the login screen. Of
 * the IBookBill callbacks, only onBillCreated does anything.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;
import com.teldalio.weyue.viewmodel.fragment.VMBookBill;

import app.binding.ActivityBillCreateBinding;

import fragmentview.IBookBill;

import fragment.BookListFragment;

import java.util.ArrayList;
import java.util.List;

public class CreateBookBillActivity extends BaseActivity implements IBookBill {

    private FragmentManager fragmentManager;
    private BookListFragment bookListFragment;
    private VMBookBill viewModel;
    private String billName;
    private String billDes;
    /**
     * -1 means no type has been chosen yet; the radio listener sets 1 or 2, and validation rejects
     * -1.
     */
    private int billType = -1;
    RadioGroup typeGroup;
    RadioButton firstTypeButton;
    RadioButton secondTypeButton;
    EditText nameInput;
    EditText descInput;
    ActivityBillCreateBinding binding;
    /**
     * Starts empty and is replaced by the list returned in onActivityResult; validation and the
     * bill's book ids both read it.
     */
    private ArrayList<BookInfo> selectedBooks = new ArrayList<>();

    /**
     * Must run before the listener setup in initView, which uses these fields.
     */
    private void bindViews() {
        typeGroup = binding.rgBillType;
        firstTypeButton = binding.rbBillTypeMan;
        secondTypeButton = binding.rbBillTypeWoman;
        nameInput = binding.etBillName;
        descInput = binding.etBillDesc;
    }

    @Override
    protected void initView() {
        super.initView();
        bindViews();
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reads the buttons rather than the checked id, so a change that leaves neither
                // button checked keeps the previous type.
                if (firstTypeButton.isChecked()) {
                    billType = 1;
                } else if (secondTypeButton.isChecked()) {
                    billType = 2;
                }
            }
        });


        setToolbarTitleWithMenu("创建新书单", "发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing access_token preference counts as logged out.
                if ("".equals(SpUtils.getInstance().getStringPref("access_token", ""))) {
                    MessageUtil.showToast("您还未登录，请先登录！");
                    openActivity(LoginActivity.class);
                } else {
                    if (!validateInput()) {
                        return;
                    }
                    BillBoardDo bbd = new BillBoardDo();
                    bbd.setBillDes(billDes);
                    bbd.setBillName(billName);
                    bbd.setBillType(billType);
                    StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    // For books with ids 3 and 7, the builder ends as "3,7,", and the substring
                    // below drops the trailing comma to give "3,7". Validation guarantees at least
                    // one book, so the builder is never empty there.
                    for (int i = 0; i < selectedBooks.size(); i++) {
                        BookInfo bookInfo = selectedBooks.get(i);
                        // The first book with a real cover becomes the bill icon
                        if (first) {
                            // Both spellings of the default cover path are skipped; if every book
                            // has the default cover, first stays true and the default path becomes
                            // the icon.
                            if (!"/static/bookcover.png".equals(bookInfo.getBookHeaderUrl()) && !"static/bookcover.png".equals(bookInfo.getBookHeaderUrl())) {
                                bbd.setBillIcon(bookInfo.getBookHeaderUrl());
                                first = false;
                            }
                        }
                        builder.append(bookInfo.getBookId()).append(",");
                    }
                    if (first) {
                        bbd.setBillIcon("/static/bookcover.png");
                    }
                    bbd.setBookIds(builder.toString().substring(0, builder.toString().length() - 1));
                    // A false result is treated as needing login and sends the user to the login
                    // screen.
                    if (viewModel.createBookBill(bbd)) {
                        finish();
                    } else {
                        openActivity(LoginActivity.class);
                    }
                }
            }

            // Checks in order and stops at the first failure with a toast: a type is chosen, the
            // name has 4 to 20 characters, the description has 10 to 200, and 1 to 20 books are
            // selected. A 3-character name fails at the second check. billName and billDes are
            // stored only when the checks reach them.
            private boolean validateInput() {
                if (billType == -1) {
                    MessageUtil.showToast("类型不能为空！");
                    return false;
                }
                billName = nameInput.getText().toString();
                if (billName.isEmpty() || billName.length() > 20 || billName.length() < 4) {
                    MessageUtil.showToast("书单名不能少于4个字且不能大于20个字");
                    return false;
                }
                billDes = descInput.getText().toString();
                if (billDes.isEmpty() || billDes.length() > 200 || billDes.length() < 10) {
                    MessageUtil.showToast("书单描述不能少于10个字且不能大于200个字");
                    return false;
                }
                if (selectedBooks.size() <= 0) {
                    MessageUtil.showToast("请至少推荐一本书！");
                    return false;
                }
                if (selectedBooks.size() > 20) {
                    MessageUtil.showToast("最多只能推荐20本书！");
                    return false;
                }
                return true;
            }
        });

        // Kept in a field because onActivityResult reuses it to swap the fragment.
        fragmentManager = getSupportFragmentManager();
        bookListFragment = BookListFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(com.teldalio.weyue.R.id.fl_book_bill, bookListFragment);
        transaction.show(bookListFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its books as a list under selectBooks inside the selectBundle extra;
        // a fresh BookListFragment showing them replaces the current one in fl_book_bill.
        Bundle bundle = data.getBundleExtra("selectBundle");
        selectedBooks = (ArrayList<BookInfo>) bundle.get("selectBooks");
        bookListFragment = BookListFragment.newInstance();
        bookListFragment.setBooks(selectedBooks);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.teldalio.weyue.R.id.fl_book_bill, bookListFragment);
        transaction.show(bookListFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed as the IBookBill view, so the view model's callbacks, such as
        // onBillCreated, arrive here.
        viewModel = new VMBookBill(context, this, null);
        binding = ActivityBillCreateBinding.inflate(getLayoutInflater());
        setContentBinding(binding, new BaseViewModel(context));
    }

    @Override
    public void showBookBills(List<BillBoardDo> bills, boolean loadMore) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onBillCreated() {
        MessageUtil.showToast("创建成功");
    }

    @Override
    public void stopLoading() {

    }
}
