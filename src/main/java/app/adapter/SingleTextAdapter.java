/*
 * Shows a list of plain strings, one per row, and reports taps and long presses on each row's text
 * to an optional listener. Rows get handlers only if the listener was set before they bound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalio.weyue.R;

import java.util.List;

public class SingleTextAdapter extends RecyclerView.Adapter<SingleTextAdapter.TextViewHolder> {

    private List<String> items;

    private TextClickListener clickListener;

    /**
     * Not assigned anywhere in this adapter.
     */
    private SingleTextAdapter.TextViewHolder selectedHolder = null;

    public SingleTextAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // Captured as final so the handlers below report the string of the position bound, not a
        // later one.
        final String text = items.get(position);
        holder.getTextView().setText(text);

        // With no listener, rows are bound without handlers; setting one later needs a rebind to
        // reach existing rows.
        if (clickListener != null) {
            //Item的点击监听
            holder.getTextView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(text, v);
                }
            });
            holder.getTextView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(text);
                    // Returning true consumes the long press so the tap is not also reported.
                    return true;
                }
            });


        }


    }


    //自定义一个接口，用于对RecyclerView的每一项设置点击事件
    public interface TextClickListener {

        void onItemClick(String text, View view);

        void onItemLongClick(String text);
    }
    @Override
    public SingleTextAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach false lets the XML layout params apply while
        // RecyclerView adds the view itself.
        View textViewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_text, parent, false);
        return new TextViewHolder(textViewHolder);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return items.size();
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    protected static class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv_search_name);

        }

        /**
         * Getter方法，方便外部类访问内部类的成员
         */
        private TextView getTextView() {
            return textView;
        }

    }

    /**
     * Call before the list binds, since handlers are attached only during binding.
     */
    public void setOnMyItemClickListener(TextClickListener listener) {
        this.clickListener = listener;
    }
}
