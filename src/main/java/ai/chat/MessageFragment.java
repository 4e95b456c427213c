/*
 * Lists the stored messages from MessageHelper and opens the tapped one in ReadMessageActivity.
 * onViewReady builds the adapter on the list the helper returns. Each onResume after that clears
 * and refills the same list from the helper, so coming back to the screen shows current data. The
 * view model is created with null in place of a view.
 */
package ai.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.db.entity.MessageBean;
import com.teldalio.weyue.db.helper.MessageHelper;
import com.teldalio.weyue.view.activity.impl.ReadMessageActivity;
import com.teldalio.weyue.viewmodel.fragment.VMIntegralShop;
import com.teldalio.weyue.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.adapter.MessageAdapter;
import app.base.BaseFragment;
import app.binding.BookRecordBinding;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * メッセージフラグメント
 */
public class MessageFragment extends BaseFragment {

    RecyclerView messageList;
    private View rootView;
    SmartRefreshLayout refreshLayout;

    private MessageAdapter adapter;
    private int pageIndex = 1;
    private List<MessageBean> messages = new ArrayList<>();
    private VMIntegralShop viewModel;

    BookRecordBinding binding;
    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new VMIntegralShop(context, null);

        binding = BookRecordBinding.inflate(inflater, container, false);
        return rootView = bindViewModel(binding, viewModel);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before onViewReady there is no adapter, so nothing is reloaded; after it, a null result
        // from findAll leaves the list empty.
        if (adapter == null) return;
        messages.clear();
        List<MessageBean> bookmessages = MessageHelper.getsInstance().findAll();
        if (bookmessages != null){
            messages.addAll(bookmessages);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        messageList = binding.rcBookRecord;
        refreshLayout = binding.refreshLayout;

        // The adapter is built on the list findAll returns (or an empty one when it returns null),
        // so later reloads must mutate that object, not reassign messages.
        messages = MessageHelper.getsInstance().findAll();
        if (messages == null) {
            messages = new ArrayList<>();
        }
        adapter = new MessageAdapter(messages);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.addItemDecoration(new DividerItemDecoration(context));
        messageList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The position indexes messages directly because the adapter shows that same list;
                // the message id and title go as extras, with "MESSAGE" set to 0.
                Intent intent = new Intent(context, ReadMessageActivity.class);
                intent.putExtra("TYPE_MESSAGE_ID", messages.get(position).getMsgId());
                intent.putExtra("TYPE_MESSAGE_TITLE", messages.get(position).getMsgTitle());
                intent.putExtra("MESSAGE", 0);
                startActivity(intent);
            }
        });

    }
}
