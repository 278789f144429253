/*
 * Lists help topics from the helpStrings string array, one row per entry, showing only the entry's
 * first line. Tapping a row opens HelpDetailActivity with the whole entry; the back button
 * finishes the screen.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;

/**
 * Description: 帮助
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_list;
    private String[] helpStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        initToolbar();

        // helpStrings must be loaded before initView sets the adapter, because getItemCount reads
        // its length.
        initData();

        initView();
    }

    private void initData() {
        helpStrings = getResources().getStringArray(R.array.helpStrings);
    }

    private void initView() {
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_list.setAdapter(new HelpItemAdapter());
    }

    class HelpItemAdapter extends RecyclerView.Adapter<HelpItemAdapter.HelpViewHolder> implements View.OnClickListener {

        @Override
        public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_help_layout, parent, false);
            return new HelpViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HelpViewHolder holder, int position) {
            // Only the text before the first newline is shown; e.g. "Title\nBody" shows "Title",
            // and an entry with no newline shows whole. The full string goes into the tag for
            // onClick.
            String[] data = helpStrings[position].split("\n");
            holder.textView.setText(data[0]);
            holder.textView.setTag(helpStrings[position]);
        }

        @Override
        public int getItemCount() {
            return helpStrings.length;
        }

        @Override
        public void onClick(View v) {
            // Every row shares this listener, so the tag set in onBindViewHolder tells it which
            // entry to open.
            HelpDetailActivity.startActivity(HelpActivity.this, (String) v.getTag());
        }

        class HelpViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public HelpViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.tv_item);
                // Row taps go to the adapter; the activity's own onClick handles only the back
                // button.
                textView.setOnClickListener(HelpItemAdapter.this);
            }
        }
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("帮助");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }
}
