/*
 * Collects a reward question (text, optional images, a reward amount and a time limit) and submits
 * it. Picked images are appended to imagePaths and shown in a horizontal list. The amount comes
 * back from ChangeRewardSumActivity and the limit from a choice dialog. publishAsk checks the text
 * and that both values are set, then a worker-thread runnable uploads each compressed image, joins
 * the returned keys and posts the question. The returned order opens OrderPaymentActivity, and an
 * OK result under request code 555 closes this screen with RESULT_OK.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.adapter.ImageAdapter;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.OrderBean;
import com.torlanex.mxy.huiwen.bean.OrderInfo;
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.RewardAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.MultipleChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class PublishRewardAskActivity extends BaseImagePickActivity implements View.OnClickListener, MultipleChooseDialog.ChoiceCallBack {
    /**
     * Request code for the amount screen; its result is read in onActivityResult.
     */
    private static final int Request_Code_Reward_Sum = 16;
    /**
     * Only picks made under this code are added to the image list.
     */
    private static final int Request_Code_RewardAsk_image = 15;
    private ImageAdapter imageAdapter;

    /**
     * Local file paths in pick order; the adapter is built on this same list, and submitRunnable
     * reads it on a worker thread.
     */
    private List<String> imagePaths = new ArrayList<>();
    private RecyclerView rv_image;
    private SubCategory subCategory;
    private String parentCategory;
    private EditText et_question_content;
    private TextView tv_limit_time;
    private TextView tv_reward;

    /**
     * -1 marks a value not yet chosen; publishAsk refuses to submit while either field is still
     * -1.
     */
    private int limitTime = -1;
    private float rewardSum = -1;

    /**
     * Dialog options; clickItem strips the hours suffix, so each entry must be a whole number
     * followed by it.
     */
    private List<String> limitTimeList = new ArrayList<>();
    /**
     * Trimmed text captured by publishAsk and read later by submitRunnable.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_free_ask);
        initToolbar();
        // Must run before iniView, which reads parentCategory and subCategory.name.
        initData();
        iniView();
    }

    private void iniView() {
        TextView tv_category_catalogue = findViewById(R.id.tv_category_catalogue);
        // Shows "parent > sub"; the subCategory extra must be present or this dereference fails.
        tv_category_catalogue.setText(parentCategory + " > " + subCategory.name);
        et_question_content = findViewById(R.id.et_question_content);
        rv_image = findViewById(R.id.rv_image);
        rv_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_image.addItemDecoration(new LinearLayoutDivider(0, 0, Utils.dp2px(this, 18), 0));

        findViewById(R.id.bt_add_image).setOnClickListener(this);

        findViewById(R.id.ll_reward_view).setVisibility(View.VISIBLE);
        tv_reward = findViewById(R.id.tv_reward);
        tv_reward.setOnClickListener(this);
        tv_limit_time = findViewById(R.id.tv_limit_time);
        tv_limit_time.setOnClickListener(this);
        findViewById(R.id.tv_publish).setOnClickListener(this);
    }


    private void initData() {
        Intent intent = getIntent();
        // Both extras are put by the static startActivity helper at the end of this class.
        parentCategory = intent.getExtras().getString("parentCategory");
        subCategory = (SubCategory) intent.getExtras().getSerializable("subCategory");
        limitTimeList.add("72小时");
        limitTimeList.add("60小时");
        limitTimeList.add("48小时");
        limitTimeList.add("36小时");
        limitTimeList.add("24小时");
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("悬赏问");
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText("规则");
        tv_right.setOnClickListener(this);
    }


    @Override
    protected void onImagePickSuccess(Uri imageUri, int requestCode) {
        // Picks under any other request code are ignored.
        switch (requestCode) {
            case Request_Code_RewardAsk_image:
                imagePaths.add(Utils.getPathFromUri(this, imageUri));
                // The adapter is created on the first image and wraps imagePaths itself, so later
                // picks only need a refresh.
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(this, imagePaths);
                    rv_image.setAdapter(imageAdapter);
                } else {
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void onImagePickFailed(int requestCode) {
        Toast.makeText(this, "照片选择失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_add_image:
                showPickImageDialog(false, Request_Code_RewardAsk_image);
                break;
            case R.id.tv_reward:
                Intent intent = new Intent(PublishRewardAskActivity.this, ChangeRewardSumActivity.class);
                startActivityForResult(intent, Request_Code_Reward_Sum);
                break;
            case R.id.tv_limit_time:
                // This activity is the callback, so the chosen label arrives in clickItem.
                MultipleChooseDialog multipleChooseDialog = new MultipleChooseDialog(this, limitTimeList, this);
                multipleChooseDialog.show();
                break;
            case R.id.tv_publish:
                //提交
                publishAsk();
                break;
            case R.id.tv_right:
                //规则展示
                WebActivity.startActivity(this, "", "file:///android_asset/Rewardaskrule.html");
                break;
        }
    }

    @Override
    public void clickItem(String msg) {
        // Turns the label into hours, e.g. "48小时" becomes 48.
        limitTime = Integer.parseInt(msg.replace("小时", ""));
        tv_limit_time.setText("悬赏时间：" + msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so earlier choices stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Request_Code_Reward_Sum:
                    // The int extra is widened to float, so an amount of 20 is shown as
                    // "悬赏金额：20.0".
                    rewardSum = data.getExtras().getInt("rewardSum");
                    tv_reward.setText("悬赏金额：" + rewardSum);
                    break;
                // An OK result under this code is passed on to this screen's caller, and the
                // screen closes.
                case 555:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    private void publishAsk() {
        // Checks run in order (empty text, format, amount, time limit), and only the first failure
        // is reported.
        content = et_question_content.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(this, "请填写提问内容", Toast.LENGTH_SHORT).show();
        } else if (!(CheckFormatUtils.checkNormal(content))) {
            Toast.makeText(this, "不能输入特殊符号或表情!", Toast.LENGTH_SHORT).show();
        } else if (rewardSum == -1) {
            Toast.makeText(this, "请选择悬赏金额", Toast.LENGTH_SHORT).show();
        } else if (limitTime == -1) {
            Toast.makeText(this, "请选择悬赏时间", Toast.LENGTH_SHORT).show();
        } else {
            // The loading view stays up until an upload failure, a server error or a successful
            // order hides it.
            showLoadingView("数据上传中");
            // Uploads are synchronous, so the whole submit runs off the main thread.
            DianWenApplication.runOnWorkerThread(submitRunnable);
        }
    }


    private Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            final StringBuilder photos = new StringBuilder();
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePath = BitmapUtils.compressImage(imagePaths.get(i));
                // The key is resource id + "AQ" + current millis + index; the trailing index keeps
                // keys made in the same millisecond distinct.
                String objectKey = UserInfoManager.getsInstance().getResourceId()+"AQ"+System.currentTimeMillis()+i;
                boolean result = OssUtils.getInstanc().syncUpLoadFileRewardask(objectKey, imagePath, new OssUtils.UpLoadFileCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        photos.append(objectKey);
                        photos.append(",");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dismissLoadingView();
                    }
                });
                // A failed upload ends the runnable before the question is submitted; onFailure
                // has already dismissed the loading view.
                if (result == false) {
                    return;
                }
            }
            // Stays null when no images were picked.
            String p =null;
            if (photos.length() > 0) {
                // Drops the trailing comma, e.g. "k0,k1," becomes "k0,k1".
                photos.deleteCharAt(photos.length() - 1);
                p = photos.toString();
            }

            DianWenHttpService.getInstance().rewardAskSubmit(rewardSum, content, p, limitTime
                    , subCategory.code, new VolleyResponseListener<RewardAskSbumitResponse>(RewardAskSbumitResponse.class) {
                        @Override
                        public void onSuccess(RewardAskSbumitResponse response) {
                            // The response can arrive after the user has left, so the UI is
                            // touched only while the activity is not finishing.
                            if (!isFinishing()) {
                                OrderBean baseBean = response.getResponseObject();
                                if (baseBean.success) {
                                    dismissLoadingView();
                                    OrderInfo orderInfo = baseBean.data;
                                    // Requires amount to be a numeric string for Float.parseFloat;
                                    // the order number is sent as text along with its creation
                                    // time and display labels.
                                    OrderPaymentActivity.startActivityForResult(PublishRewardAskActivity.this, orderInfo.orderNum + "", orderInfo.createTime, Float.parseFloat(orderInfo.amount), "悬赏问订单", UserInfoManager.getsInstance().getNickname() + "发布的悬赏问");
                                }
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            if (!isFinishing()) {
                                // Shows the server's message and hides the loader, so the form
                                // stays editable for a retry.
                                Toast.makeText(PublishRewardAskActivity.this, errorBean.message, Toast.LENGTH_SHORT).show();
                                dismissLoadingView();
                            }
                        }
                    });
        }
    };

    public static void startActivity(Context context, String parentCategory, SubCategory subCategory) {
        Intent intent = new Intent(context, PublishRewardAskActivity.class);
        intent.putExtra("parentCategory", parentCategory);
        intent.putExtra("subCategory", subCategory);
        // With FORWARD_RESULT, whoever started the calling activity for a result now receives this
        // activity's result instead, so the RESULT_OK set after payment reaches it.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }
}
