/*
 * Fetches one case by the "caseId" intent extra and shows its title, body, word count, estimated
 * reading time and favourite state. The follow checkbox toggles the favourite on the server. The
 * checkbox flips at once when tapped and is flipped back only if the request fails. Every network
 * callback checks isFinishing before touching views.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.GetContentBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetContentResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class CaseReadActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_case_title;
    private TextView tv_content;
    private CheckBox cb_follow;
    private TextView tv_word_count;
    private TextView tv_estimate_read_time;

    private String caseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_read);
        initToolbar();
        initView();

        Intent intent = getIntent();
        // Only "caseId" is read. getExtras must be non-null, which startActivity below ensures by
        // always adding extras.
        caseId = intent.getExtras().getString("caseId");

        getContent(caseId);
    }
    private void initView(){
        cb_follow = (CheckBox) findViewById(R.id.cb_follow);
        cb_follow.setOnClickListener(this);

        tv_case_title = (TextView) findViewById(R.id.tv_case_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_word_count = (TextView) findViewById(R.id.tv_word_count);
        tv_estimate_read_time = (TextView) findViewById(R.id.tv_estimate_read_time);
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(1f);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.icon_back_blue));
        actionBar.setDisplayUseLogoEnabled(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getContent(String caseId){
        DianWenHttpService.getInstance().getContent(caseId, new VolleyResponseListener<GetContentResponse>(GetContentResponse.class) {
            @Override
            public void onSuccess(GetContentResponse response) {
                // A response can arrive after the user has left. The isFinishing check keeps it
                // from filling views of a closing activity.
                if (!isFinishing()) {
                    GetContentBean getContentBean = response.getResponseObject();
                    GetContentBean.GetContent getContent = getContentBean.data;
                    tv_content.setText(getContent.content);
                    cb_follow.setChecked(getContent.favorite);
                    tv_case_title.setText(getContent.title);
                    // Unit labels are added around the server's words and readingTime values.
                    tv_word_count.setText(getContent.words+"字");
                    tv_estimate_read_time.setText("预计阅读时长: "+getContent.readingTime+"分钟");
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!isFinishing()){
                    showErrorMsg(errorBean.message);
                }
            }
        });

    }

    private void showErrorMsg(String message){
        // The Snackbar is anchored on the checkbox only to find a parent view to attach to.
        Snackbar.make(cb_follow,message,Snackbar.LENGTH_SHORT).show();
    }

    public static void startActivity(Context context,String caseId,String caseTitle,int words,String readTime){
        Intent intent = new Intent(context, CaseReadActivity.class);
        intent.putExtra("caseId",caseId);
        intent.putExtra("caseTitle",caseTitle);
        intent.putExtra("words",words);
        intent.putExtra("readTime",readTime);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the checkbox. A user who is not logged in has it forced
        // back to unchecked and no request is sent. Otherwise the new checked state picks the
        // request: checked sends favorite, unchecked sends unFavorite.
        if(!UserInfoManager.getsInstance().isLogin(this)){
            cb_follow.setChecked(false);
        }else if(cb_follow.isChecked()){
            favorite();
        }else{
            unFavorite();
        }

    }

    /**
     * Success needs no work because the checkbox already shows the new state. On error it is set
     * back to checked, undoing the user's uncheck.
     */
    private void unFavorite(){
        DianWenHttpService.getInstance().unFavorite(caseId, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    cb_follow.setChecked(true);
                    showErrorMsg(errorBean.message);
                }
            }
        });
    }

    /**
     * This mirrors unFavorite: on error the checkbox goes back to unchecked.
     */
    private void favorite(){
        DianWenHttpService.getInstance().favorite(caseId, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    cb_follow.setChecked(false);
                    showErrorMsg(errorBean.message);
                }
            }
        });
    }
}
