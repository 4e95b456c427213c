/*
 * Shows one book list, passed in as a BillBoardDo under bookBill inside the billBundle extra, with
 * its icon, owner, description, collect count and books. VMBookBill fetches the books and returns
 * them through showBookInfos, which appends them to the books list backing SelectBookAdapter.
 * Tapping a book opens BookDetailActivity, with a shared-element transition on API 21 and later.
 * Tapping its child view adds the book to the shelf through VMBookDetailInfo. The collect label
 * saves the whole list for signed-in users. The remaining view callbacks are empty.
 */
package com.teldalio.weyue.view.activity.impl;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldalio.weyue.R;
import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.book.BookMarkDo;
import com.teldalio.weyue.model.BillBoardDo;
import com.teldalio.weyue.model.BookCommentMain;
import com.teldalio.weyue.utils.AppConstants;
import com.teldalio.weyue.utils.MessageUtil;
import com.teldalio.weyue.utils.SpUtils;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.activity.VMBookDetailInfo;
import com.teldalio.weyue.viewmodel.fragment.VMBookBill;

import app.adapter.SelectBookAdapter;
import app.binding.ActivityBillDetailBinding;

import detailview.IBookBillDetail;
import contract.BookDetailView;

import com.bumptech.glide.request.RequestOptions;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookBillDetailActivity extends BaseActivity implements IBookBillDetail, BookDetailView {
    private SelectBookAdapter bookAdapter;

    RecyclerView billRecyclerView;
    ImageView billIcon;
    TextView nickNameView;
    TextView billDescView;
    TextView collectButton;
    private VMBookBill billViewModel;
    private VMBookDetailInfo bookDetailViewModel;
    /**
     * The adapter's backing list. Items are only appended, and click positions index into it, so
     * it must stay in step with the adapter.
     */
    private List<BookInfo> books = new ArrayList<>();
    private ActivityBillDetailBinding binding;

    @Override
    public void showBookInfos(List<BookInfo> bookInfos) {
        // Each result is appended to what is already shown. notifyDataSetChanged then rebinds
        // every row.
        books.addAll(bookInfos);
        bookAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddBookShelfSuccess() {

    }


    @Override
    public void showBookComment(BookCommentMain res) {

    }

    @Override
    public void showBookInfo(BookInfo book) {

    }

    @Override
    public void showBookCommentError() {

    }


    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showBookMark(BookMarkDo bookMarkDo) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are built before initBinding. Only billViewModel is bound to the
        // layout, and bookDetailViewModel serves addBookShelf.
        billViewModel = new VMBookBill(context, null, BookBillDetailActivity.this);
        bookDetailViewModel = new VMBookDetailInfo(context, BookBillDetailActivity.this);
        binding = ActivityBillDetailBinding.inflate(getLayoutInflater());
        initBinding(binding, billViewModel);
    }


    @Override
    protected void initViews() {
        super.initViews();
        billRecyclerView = binding.rcBillboard;
        billIcon = binding.ivBillIcon;
        nickNameView = binding.tvBillUserName;
        billDescView = binding.tvBillName;
        collectButton = binding.tvBillCollect;
        // The intent must carry a Bundle under billBundle holding a BillBoardDo under bookBill. If
        // either is missing, this line throws NullPointerException.
        BillBoardDo billBoardDo = (BillBoardDo) getIntent().getBundleExtra("billBundle").get("bookBill");
        setTitleText(billBoardDo.getBillName());
        // The icon path is appended to AppConstants.baseDirWithSlash, and the placeholder shows
        // until the image loads.
        Glide.with(context).load(AppConstants.baseDirWithSlash + billBoardDo.getBillIcon())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_book_loading))
                .into(billIcon);
        nickNameView.setText(billBoardDo.getNickName());
        billDescView.setText(billBoardDo.getBillDes());
        collectButton.setText("收藏" + billBoardDo.getColletNumber());
        billViewModel.getBookInfosByBillId(billBoardDo.getBillId());
        billRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        bookAdapter = new SelectBookAdapter(books);
        billRecyclerView.setAdapter(bookAdapter);
        bookAdapter.notifyDataSetChanged();
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(context, BookDetailActivity.class);
                intent.putExtra("bookid", "" + books.get(position).getBookId());
                // SDK_INT > 20 means API 21 or later, where scene transitions exist. The cover is
                // shared under the name bookImage, which the target must also use for the
                // animation.
                if (Build.VERSION.SDK_INT > 20) {
                    ImageView iv_read_icon = (ImageView) view.findViewById(R.id.iv_bill_book_headurl);
                    startActivity(intent, ActivityOptions
                            .makeSceneTransitionAnimation(BookBillDetailActivity.this, iv_read_icon, "bookImage")
                            .toBundle());
                } else {
                    startActivity(intent);
                }
            }
        });

        bookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BookInfo book = books.get(position);
                // A book already marked as collected is skipped, so repeated taps add it to the
                // shelf once. The mark is set locally at once, without waiting for a reply.
                if (book.isCollect()) {
                    return;
                } else {
                    bookDetailViewModel.addBookShelf(books.get(position).getCollBookBean());
                    // Changes the tapped child view's background to mark the book as added.
                    view.setBackgroundResource(R.color.color_d1cec5);
                    book.setCollect(true);
                }

            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out is detected by an empty stored access_token, the same test
                // BookBillActivity uses.
                if ("".equals(SpUtils.getInstance().getStringPref("access_token", ""))) {
                    MessageUtil.showToast("您还未登录，请先登录！");
                    openActivity(LoginActivity.class);
                } else {
                    // billBoardDo is captured from initViews, so the request always uses the list
                    // this screen was opened with.
                    billViewModel.colletBill(billBoardDo.getBillId());
                }

            }
        });
    }
}
