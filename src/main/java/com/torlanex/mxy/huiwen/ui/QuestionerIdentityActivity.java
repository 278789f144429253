/*
 * Shows the user's profile summary and lets them switch their asking identity between normal (1)
 * and expert (2). Avatar, nickname, card balance and earnings come from UserInfoManager, and the
 * current identity is then fetched from the server. A choice from the dialog is saved remotely,
 * and the label changes only after the server accepts it. Profile edits return through
 * onActivityResult, which updates UserInfoManager before redrawing the avatar and name. Leaving by
 * the toolbar or system back always reports RESULT_OK.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.IntegerBaseResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.widgets.MultipleChooseDialog;

import java.util.Arrays;

public class QuestionerIdentityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the profile edit screen, matched in onActivityResult.
     */
    public static final int Request_code_Edit_UserInfo = 333;
    /**
     * Identity codes sent to the server; a fetched value of 1 is shown as normal and any other
     * value as expert.
     */
    public static final int Identity_Type_Normal = 1;
    public static final int Identity_Type_Expert = 2;
    private TextView tv_identity;
    private ImageView iv_user_pic;
    private TextView tv_user_name;
    private TextView tv_vip_balance;

    private TextView tv_income;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questioner_identity);
        initView();
        initToolbar();
        // Runs after initView because its callbacks write to tv_identity.
        getQuestionerIdentity();
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("提问身份");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    private void initView() {
        findViewById(R.id.ll_identity_item).setOnClickListener(this);
        tv_identity = findViewById(R.id.tv_identity);
        findViewById(R.id.rl_userinfo_item).setOnClickListener(this);
        iv_user_pic = findViewById(R.id.iv_user_pic);
        GlideApp.with(this).load(UserInfoManager.getsInstance().getAvatarUri()).headOption().centerCrop().circleCrop().into(iv_user_pic);
        iv_user_pic.setOnClickListener(this);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_name.setText(UserInfoManager.getsInstance().getNickname());
        tv_vip_balance = findViewById(R.id.tv_vip_balance);
        // Requires getMyHeadInfo to be loaded already, since its fields are read directly.
        tv_vip_balance.setText("会员卡余额：" + UserInfoManager.getsInstance().getMyHeadInfo().cardBalance);

        tv_income = findViewById(R.id.tv_income);
        tv_income.setText("我的收入：" + UserInfoManager.getsInstance().getMyHeadInfo().myEarnings);

        TextView tv_note = findViewById(R.id.tv_note);
        SpannableString spannableString = new SpannableString(tv_note.getText());
        // Colours characters 30–33 in the main colour and 65–68 blue (end index exclusive); the
        // note text must be at least 69 characters or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main)), 30, 30 + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#369CFF")), 65, 65 + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_note.setText(spannableString);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK whether or not anything changed, the same as the toolbar back button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_user_pic:
                UserHomePageActivity.startActivity(this, UserInfoManager.getsInstance().getMyHeadInfo().userId);
                break;
            case R.id.ll_identity_item:
                // Any choice other than the normal label is saved as expert.
                MultipleChooseDialog multipleChooseDialog = new MultipleChooseDialog(this, Arrays.asList(new String[]{"普通用户", "专家用户"}), new MultipleChooseDialog.ChoiceCallBack() {
                    @Override
                    public void clickItem(String msg) {
                        if (msg.equals("普通用户")) {
                            saveQuestionerIdentity(Identity_Type_Normal);
                        } else {
                            saveQuestionerIdentity(Identity_Type_Expert);
                        }
                    }
                });
                multipleChooseDialog.show();
                break;
            case R.id.rl_userinfo_item:
                UserInfoEditActivity.startActivityForResult(this, Request_code_Edit_UserInfo);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Request_code_Edit_UserInfo) {
            if (resultCode == RESULT_OK) {
                // The avatar is replaced only when a non-empty value comes back, so an edit
                // without a new picture keeps the old one; the nickname is always overwritten.
                String avatar = data.getExtras().getString("avatar");
                if (!TextUtils.isEmpty(avatar)) {
                    UserInfoManager.getsInstance().setAvatar(avatar);
                }
                UserInfoManager.getsInstance().setNickname(data.getExtras().getString("nickname"));
                // Reloads from the manager so the image reflects the value just stored.
                GlideApp.with(this).load(UserInfoManager.getsInstance().getAvatarUri()).headOption().centerCrop().circleCrop().into(iv_user_pic);
                tv_user_name.setText(UserInfoManager.getsInstance().getNickname());
            }
        }
    }

    private void getQuestionerIdentity() {
        DianWenHttpService.getInstance().getQuestionerIdentity(new VolleyResponseListener<IntegerBaseResponse>(IntegerBaseResponse.class) {
            @Override
            public void onSuccess(IntegerBaseResponse response) {
                if (!isFinishing()) {
                    BaseBean<Integer> responseObject = response.getResponseObject();
                    // data is unboxed here; 1 shows normal and anything else shows expert.
                    tv_identity.setText(responseObject.data == 1 ? "普通用户" : "专家用户");
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    // The label keeps its previous text; only the error message is shown.
                    Snackbar.make(tv_identity, errorBean.message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveQuestionerIdentity(final int identityType) {
        DianWenHttpService.getInstance().saveQuestionerIdentity(identityType, new VolleyResponseListener<ImplBaseResponse>(ImplBaseResponse.class) {
            @Override
            public void onSuccess(ImplBaseResponse response) {
                if (!isFinishing()) {
                    // identityType is final so this callback can label the value that was actually
                    // sent.
                    tv_identity.setText(identityType == 1 ? "普通用户" : "专家用户");
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!isFinishing()) {
                    // A failed save leaves the old identity shown.
                    Snackbar.make(tv_identity, errorBean.message, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Callers receive RESULT_OK when the user leaves this screen.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QuestionerIdentityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
