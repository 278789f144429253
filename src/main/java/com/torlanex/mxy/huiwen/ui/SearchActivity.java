/*
 * Search entry screen. It shows the most searched words from a local SQLite table and hot words
 * fetched through HomeActivityModel, and starts SearchResultActivity for a typed or tapped term.
 * Tapping a history or hot-word tag and pressing the keyboard's search action both go through
 * handleSearch. That method rejects empty text, adds new terms to the history shown on screen and
 * inserts a row into search_history. Because every search adds a row, the next visit ranks words
 * by how often they were searched.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.SearchSettings;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;
import com.torlanex.mxy.huiwen.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class SearchActivity extends BaseActivity implements TagCloudView.OnTagClickListener, View.OnClickListener, TextView.OnEditorActionListener {
    private EditText et_search;
    private TagCloudView tcv_history;
    private TagCloudView tcv_hot_words;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Words in the history tag cloud. It starts with the database's top four and grows by each new
     * term searched during this visit, without a cap.
     */
    private List<String> cacheHistory = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // initView must run first, because initData fills the tag clouds that initView looks up.
        initData();
    }

    private void initData() {

        if (sqLiteDatabase == null) {
            // DbHelper's one shared database; other parts (the push receiver, the message center)
            // close it, so each save takes it again. The one held last is closed in onDestroy.
            sqLiteDatabase = DbHelper.getDbHelper().getWritableDatabase();
        }
        getHistory();

        HomeActivityModel.getInstent().getSearchSettings(new HomeActivityContract.Model.GetSearchSettingsCallBack() {
            @Override
            public void getCompletet(SearchSettings searchSettings) {
                // The callback can arrive after the user has left, so the views are only updated
                // while the activity is not finishing.
                if (!isFinishing()) {
                    refreshView(searchSettings);
                }
            }

            @Override
            public void getFailed(String msg) {
                if (isFinishing()) {

                }
            }
        });
    }

    private void refreshView(SearchSettings searchSettings) {
        // The server's default term is only a hint, so submitting the empty field still shows the
        // empty-input toast.
        et_search.setHint(searchSettings.defaultSearch);
        tcv_hot_words.setTags(searchSettings.hotWords);
    }

    private void initView() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        tcv_history = (TagCloudView) findViewById(R.id.tcv_history);
        tcv_history.setOnTagClickListener(this);
        tcv_hot_words = (TagCloudView) findViewById(R.id.tcv_hot_words);
        tcv_hot_words.setOnTagClickListener(this);
    }

    @Override
    public void onTagClick(int position, String content) {
        handleSearch(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String searchString = v.getText().toString().trim();
                if (!TextUtils.isEmpty(searchString)) {
                    // The keyboard closes only for a non-empty query, so after the empty-input
                    // toast the user can keep typing.
                    Utils.closeKeyboard(this, v);
                }
                handleSearch(searchString);

                break;
            default:
                break;
        }
        // Returning true consumes every editor action, not just search.
        return true;
    }

    private void handleSearch(String content) {
        if (!TextUtils.isEmpty(content)) {
            // A repeated term is not shown twice, but saveSearchHistory still inserts a row, so
            // its count in getHistory keeps rising.
            if (!cacheHistory.contains(content)){
                cacheHistory.add(content);
                tcv_history.setTags(cacheHistory);
            }
            SearchResultActivity.startActivity(this,content);
            saveSearchHistory(content);
        } else {
            Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveSearchHistory(String content) {
        ContentValues values = new ContentValues();
        values.put("words",content);
        sqLiteDatabase = DbHelper.getDbHelper().getWritableDatabase();
        sqLiteDatabase.insert("search_history",null,values);
    }

    private void getHistory() {
        // the four most frequently searched words
        Cursor cursor = sqLiteDatabase.rawQuery("select words,count(words) from search_history group by words order by count(words) desc" +
                " limit 4;",null);
        // Only the first column, the word, is read; the count column is used only for ordering.
        try {
            while (cursor.moveToNext()) {
                cacheHistory.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // With no stored history, the cloud is left as the layout defines it.
        if (cacheHistory.size() > 0){
            tcv_history.setTags(cacheHistory);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sqLiteDatabase != null){
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }
    }
}
