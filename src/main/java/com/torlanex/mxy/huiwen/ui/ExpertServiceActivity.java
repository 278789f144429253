/*
 * Shows an expert's service dashboard. On creation it requests the service statistics and the
 * current questioner identity, fills the views from the replies, and opens the related screens
 * when their rows are tapped. The consult price can be edited. Its loaded value is kept so that
 * onDestroy sends a price to the server only when the parsed entry differs from it.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.ExpertServicesStatistics;
import com.torlanex.mxy.huiwen.bean.ExpertServicesStatisticsBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ExpertServicesStatisticsResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.IntegerBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

public class ExpertServiceActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_consult_price;
    private TextView tv_consult_wait_number;
    private TextView tv_reward_answer_income;
    private TextView tv_reward_learning_income;
    private TextView tv_identity;
    /**
     * Holds the consult price as last loaded from the server, and onDestroy compares against it.
     * If the statistics request never succeeds, it stays at the default 0f, so any non-zero entry
     * counts as a change.
     */
    private float lastConsultPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_service);

        initToolbar();
        initView();
        getExpertServicesStatistics();
        // The two requests are independent and may answer in either order; each callback touches
        // only its own views.
        getQuestionerIdentity();

    }

    private void initView() {
        et_consult_price = (EditText) findViewById(R.id.et_consult_price);

        findViewById(R.id.ll_consult_me_item).setOnClickListener(this);
        tv_consult_wait_number = (TextView) findViewById(R.id.tv_consult_wait_number);

        findViewById(R.id.tv_my_case_analysis).setOnClickListener(this);

        findViewById(R.id.ll_my_reward_answer).setOnClickListener(this);
        tv_reward_answer_income = (TextView) findViewById(R.id.tv_reward_answer_income);

        findViewById(R.id.tv_follow_me).setOnClickListener(this);
        findViewById(R.id.ll_learn_from_me).setOnClickListener(this);
        tv_reward_learning_income = (TextView) findViewById(R.id.tv_reward_learning_income);

        findViewById(R.id.ll_questioner_identity).setOnClickListener(this);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("专家服务");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.ll_consult_me_item:
                startActivity(new Intent(this, ConsultMineQuestionActivity.class));
                break;
            case R.id.ll_my_reward_answer:
                startActivity(new Intent(this, MyRewardAnswerActivity.class));
                break;
            case R.id.ll_learn_from_me:
                startActivity(new Intent(this, LearnMyUserActivity.class));
                break;
            case R.id.tv_follow_me:
                startActivity(new Intent(this, FollowMeUsersActivity.class));
                break;
            case R.id.tv_my_case_analysis:
                // The expert's own analyses; the header info loaded by the Mine tab holds the id.
                MoreCaseAnalysisActivity.startActivity(this, "" + UserInfoManager.getsInstance().getMyHeadInfo().userId);
                break;
            case R.id.ll_questioner_identity:
                QuestionerIdentityActivity.startActivityForResult(this, Request_identity_code);
                break;
        }

    }

    /**
     * Request code matched in onActivityResult to recognise the return from
     * QuestionerIdentityActivity.
     */
    private static final int Request_identity_code = 0x83;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The identity is reloaded from the server rather than read from the result Intent, and
        // only when the identity screen reports RESULT_OK; a cancelled return leaves the label as
        // it was.
        if (requestCode == Request_identity_code && resultCode == RESULT_OK) {
            getQuestionerIdentity();
        }
    }

    private void getExpertServicesStatistics() {
        DianWenHttpService.getInstance().getExpertServicesStatistics(new VolleyResponseListener<ExpertServicesStatisticsResponse>(ExpertServicesStatisticsResponse.class) {
            @Override
            public void onSuccess(ExpertServicesStatisticsResponse response) {
                // Replies can arrive after the user has left, so views are only updated while the
                // activity is not finishing.
                if (!isFinishing()) {
                    ExpertServicesStatisticsBean statisticsBean = response.getResponseObject();
                    // The server can answer with success false, in which case the views keep their
                    // layout defaults.
                    if (statisticsBean.success) {
                        setDataOnView(statisticsBean.data);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (isFinishing()) {

                }
            }
        });
    }

    private void getQuestionerIdentity() {
        DianWenHttpService.getInstance().getQuestionerIdentity(new VolleyResponseListener<IntegerBaseResponse>(IntegerBaseResponse.class) {
            @Override
            public void onSuccess(IntegerBaseResponse response) {
                if (!isFinishing()) {
                    BaseBean<Integer> baseBean = response.getResponseObject();
                    String s;
                    // A value of 1 selects the ordinary-user label and every other value selects
                    // the expert-user label, e.g. 2 shows the expert text.
                    if (baseBean.data == 1) {
                        s = "普通用户";
                    } else {
                        s = "专家用户";
                    }
                    tv_identity.setText("当前提问使用" + s + "信息");
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    // The Snackbar is anchored on tv_identity only to find a parent view; it shows
                    // the server's error message.
                    Snackbar.make(tv_identity, errorBean.message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setDataOnView(ExpertServicesStatistics data) {
        // The string is parsed for the later comparison in onDestroy but shown unchanged in the
        // field, so the text the user starts from is the server's own format.
        lastConsultPrice = Float.parseFloat(data.consultPrice);
        et_consult_price.setText(data.consultPrice);
        tv_consult_wait_number.setText(data.consultWaitNumber + "");
        tv_reward_answer_income.setText(data.rewardAnswerIncome + "元");
        tv_reward_learning_income.setText(data.rewardLearningIncome + "元");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        float temp;
        try {
            // Reads the text the user left in the price field as the activity is torn down.
            temp = Float.parseFloat(et_consult_price.getText().toString());
        } catch (NumberFormatException e) {
            // no valid price entered, nothing to save
            return;
        }
        // Example: loaded "10" and left unchanged parses to 10.0 on both sides, so no request is
        // sent; entering "12.5" sends 12.5. The reply is not acted on because the screen is
        // already going away.
        if (temp != lastConsultPrice) {
            DianWenHttpService.getInstance().setConsultPrice(temp, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
                @Override
                public void onSuccess(ImplBaseResponse response) {

                }

                @Override
                public void onError(BaseBean errorBean) {

                }
            });
        }
    }
}
