/*
 * Lets the user pick books from their shelf and returns the selection to the calling screen.
 * loadSelectedBooks lists every non-local stored book, reusing the caller's BookInfo when its id
 * matches and building a new one otherwise, and seeds selectedBooks with the caller's list. Taps
 * toggle an item's select flag and its place in selectedBooks, and the confirm view sends
 * selectedBooks back in a bundle under selectBooks.
 */
package com.teldalio.weyue.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.book.BookInfo;
import com.teldalio.weyue.db.entity.CollBookBean;
import com.teldalio.weyue.db.helper.CollBookHelper;
import com.teldalio.weyue.view.base.BaseActivity;
import com.teldalio.weyue.viewmodel.BaseViewModel;

import app.binding.ActivitySelectBillBinding;

import app.adapter.SelectBillAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectBillActivity extends BaseActivity {

    private List<BookInfo> books = new ArrayList<>();
    private SelectBillAdapter adapter;
    RecyclerView recyclerView;
    TextView confirmView;
    private ArrayList<BookInfo> selectedBooks = new ArrayList<>();
    ActivitySelectBillBinding binding;


    private void loadSelectedBooks() {
        // The caller must supply a bundle selctBundle1 holding an ArrayList of BookInfo under
        // selectBooks1; a missing bundle or key fails here.
        ArrayList<BookInfo> selectBooks = (ArrayList<BookInfo>) getIntent().getBundleExtra("selctBundle1").get("selectBooks1");

        List<CollBookBean> allBooks= CollBookHelper.getsInstance().findAllBooks();
        // Passed-in books that match no shelf book stay in selectedBooks without being listed, so
        // they come back in the result unchanged.
        selectedBooks.addAll(selectBooks);

        for(CollBookBean bookBean:allBooks){
            boolean alreadySelected =false;
            // Local books have no server id, so they are skipped and the rest still listed.
            if(bookBean.isLocal())continue;
            for(BookInfo  bookInfo:selectBooks){
                // Ids compare as text, e.g. shelf id 12 matches bookId 12; a match reuses the
                // caller's object, the same instance held in selectedBooks.
                if(bookBean.get_id().equals(String.valueOf(bookInfo.getBookId()))){
                    books.add(bookInfo);
                    alreadySelected=true;
                    break;
                }
            }
            if(!alreadySelected){
                BookInfo info = new BookInfo();
                // Long.valueOf throws if the id of a non-local book isn't numeric.
                info.setBookId(Long.valueOf(bookBean.get_id()));
                info.setBookName(bookBean.getTitle());
                info.setPenName(bookBean.getAuthor());
                info.setBookHeaderUrl(bookBean.getCover());

                books.add(info);
            }
        }

    }


    @Override
    protected void initView() {
        super.initView();
        setTitleText("请选择");

        loadSelectedBooks();

        adapter = new SelectBillAdapter(books);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.openLoadAnimation(4);
        recyclerView.setAdapter(adapter);
        //添加监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag and the list are toggled together so they stay in step, and the whole
                // list is redrawn afterwards.
                if (books.get(position).isSelect()) {
                    //选中的取消
                    books.get(position).setSelect(false);
                    selectedBooks.remove(books.get(position));
                } else {
                    books.get(position).setSelect(true);
                    selectedBooks.add(books.get(position));
                }
                SelectBillActivity.this.adapter.notifyDataSetChanged();
            }
        });


        adapter.notifyDataSetChanged();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                Bundle mBundle = new Bundle();
                // Only selectedBooks is returned, not the full list.
                mBundle.putSerializable("selectBooks", selectedBooks);
                data.putExtra("selectBundle",mBundle);
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySelectBillBinding.inflate(getLayoutInflater());
        // Views are taken from the binding before initBinding, since initView uses them.
        recyclerView =binding.rvSelectBill;
        confirmView = binding.tvSelectBill;
        initBinding(binding,new BaseViewModel(context));
    }
}
