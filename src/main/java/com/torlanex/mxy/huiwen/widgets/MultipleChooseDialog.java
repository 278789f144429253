/*
 * Shows a dark-styled dialog that lists the given strings in a vertical RecyclerView. Tapping a
 * row passes that row's string to the ChoiceCallBack and then closes the dialog; the cancel view
 * only closes it. The options list and the callback are stored by the constructor, and the list is
 * read when onCreate builds the adapter. Each row's TextView carries its own string as a tag, and
 * one adapter-level click handler reads that tag back.
 */
package com.torlanex.mxy.huiwen.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

import java.util.List;

public class MultipleChooseDialog extends BaseChooseDialog implements View.OnClickListener{
    private List<String> options;
    private RecyclerView rv_options;
    private ChoiceCallBack choiceCallBack;

    /**
     * The callback is not null-checked here, so a null callback throws on the first row tap, not
     * when the dialog is built.
     */
    public MultipleChooseDialog(@NonNull Context context, List<String> options, ChoiceCallBack choiceCallBack) {
        super(context, R.style.dialog_dark);
        this.choiceCallBack = choiceCallBack;
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated layout must provide dialog_container, tv_cancle and rv_options, because
        // each is looked up by id and used without a null check.
        setContentView(R.layout.dialog_base_choose_layout);
        RelativeLayout dialog_container = (RelativeLayout) findViewById(R.id.dialog_container);
        initBackgroundAnimation(dialog_container);
        initView();
    }

    private void initView() {
        // The dialog's own onClick only serves the cancel view. Row taps go to ItemAdapter.onClick
        // instead.
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        rv_options = (RecyclerView) findViewById(R.id.rv_options);
        rv_options.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv_options.setAdapter(new ItemAdapter(options));
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public interface ChoiceCallBack{
        void clickItem(String option);
    }

    /**
     * One adapter instance is the click listener for every row, so it cannot use positions. It
     * identifies the row from the clicked view's tag.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> implements View.OnClickListener{
        private List<String> options;

        public ItemAdapter(List<String> options) {
            this.options = options;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_item_layout, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            String item = options.get(position);
            holder.textView.setText(item);
            // The tag is rewritten on every bind, so a recycled row view always reports the string
            // it currently shows.
            holder.textView.setTag(item);
            // The background depends on the row's place in the list. With three options, position
            // 0 gets the first-item selector, 1 the middle one and 2 the last one. A single option
            // gets the rounded selector. An empty list binds nothing, so neither branch runs.
            if(options.size() > 1) {
                if (position == 0) {
                    holder.textView.setBackground(context.getDrawable(R.drawable.choose_dialog_fist_item_selector));
                } else if (position == options.size() - 1) {
                    holder.textView.setBackground(context.getDrawable(R.drawable.choose_dialog_last_item_selector));
                } else {
                    holder.textView.setBackground(context.getDrawable(R.drawable.choose_dialog_item_selector));
                }
            }else if(options.size() == 1){
                holder.textView.setBackground(context.getDrawable(R.drawable.choose_dialog_item_round_selector));
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onClick(View v) {
            // The callback runs before dismiss, so it still sees the dialog as showing.
            choiceCallBack.clickItem((String) v.getTag());
            dismiss();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            public ItemViewHolder(View itemView) {
                super(itemView);
                // The listener is attached once, when the holder is created, not on each bind.
                itemView.setOnClickListener(ItemAdapter.this);
                // The cast requires the root view of dialog_item_layout to be a TextView.
                textView = (TextView) itemView;
            }
        }

    }

}
