/*
 * Lets the user write a question for one expert, attach images, and publish it as a paid
 * consultation. Publishing validates the text, shows a loading view and runs submitRunnable on a
 * worker thread. That runnable compresses and uploads each image synchronously, joins the uploaded
 * object keys with commas and calls the question API. A successful reply carries an order, which
 * is opened in OrderPaymentActivity before this screen finishes. imagePaths and content are filled
 * on the UI thread and read by the runnable.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.ZiXunPublishResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.ArrayList;
import java.util.List;

public class PublishConsultActivity extends BaseImagePickActivity implements View.OnClickListener {

    /**
     * Request code passed to the image picker and checked in onImagePickSuccess, so only picks
     * made from this screen are accepted.
     */
    private static final int Request_Code_image = 11;
    private RecyclerView rv_image;
    /**
     * Paths of picked images in pick order. The upload loop uses each index in its object key.
     */
    protected List<String> imagePaths = new ArrayList<>();
    private ImageAdapter imageAdapter;
    protected String content;
    private EditText et_question_content;
    private long expertId;
    private String expertName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_zixun);
        initToolbar();
        initData();
        iniView();
    }

    private void iniView() {
        findViewById(R.id.bt_add_image).setOnClickListener(this);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);
        rv_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_image.addItemDecoration(new LinearLayoutDivider(0, 0, Utils.dp2px(this, 18), 0));
        et_question_content = (EditText) findViewById(R.id.et_question_content);
    }

    protected void initData() {
        Intent intent = getIntent();
        // getLong gives 0 when expertId is missing, and the name falls back to a fixed placeholder
        // string.
        expertId = intent.getExtras().getLong("expertId");
        expertName = intent.getExtras().getString("expertName", "未知专家");
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("咨询专家");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("发布");
        tv_right.setOnClickListener(this);
    }


    @Override
    protected void onImagePickSuccess(Uri imageUri, int requestCode) {
        if (requestCode == Request_Code_image) {
            // Appends to imagePaths. The adapter is built around that list on the first pick, and
            // later picks only notify it. This class places no limit on the number of images.
            imagePaths.add(Utils.getPathFromUri(this, imageUri));
            if (null == imageAdapter) {
                imageAdapter = new ImageAdapter(this, imagePaths);
                rv_image.setAdapter(imageAdapter);
            } else {
                imageAdapter.notifyDataSetChanged();
            }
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
            case R.id.tv_right:
                publishConsult();
                break;
            case R.id.bt_add_image:
                showPickImageDialog(false, Request_Code_image);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment result is handled: it is passed on as RESULT_OK to whatever
        // started this activity, and the screen closes. Other results and request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case OrderPaymentActivity.REQUEST_PAY_CODE:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }

    protected void publishConsult() {
        content = et_question_content.getText().toString().trim();
        // The content was trimmed, so whitespace-only input counts as empty. Non-empty text must
        // still pass checkNormal, or the special-symbol toast is shown.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写咨询内容", Toast.LENGTH_SHORT).show();
        } else if (!CheckFormatUtils.checkNormal(content)) {
            Toast.makeText(this, "不能输入特殊符号或表情!", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingView("数据上传中");
            // The uploads block, so they run off the UI thread. The loading view stays up until an
            // upload failure or an error reply dismisses it, or until the screen finishes.
            DianWenApplication.runOnWorkerThread(submitRunnable);
        }
    }

    protected Runnable submitRunnable = new Runnable() {
        @Override
        public void run() {
            final StringBuilder photos = new StringBuilder();
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePath = BitmapUtils.compressImage(imagePaths.get(i));
                // Keys combine the resource id, a literal, the current time and the index. For
                // resource id r1, time 5000 and index 2 the key is r1AQ50002. The index keeps keys
                // distinct when two uploads share a millisecond.
                String objectKey = UserInfoManager.getsInstance().getResourceId() + "AQ" + System.currentTimeMillis() + i;
                // The upload is synchronous, so onSuccess appends the key before the next
                // iteration, which keeps the keys in image order.
                boolean result = OssUtils.getInstanc().syncUpLoadFileConsult(objectKey, imagePath, new OssUtils.UpLoadFileCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        photos.append(objectKey).append(",");
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dismissLoadingView();
                    }
                });
                // A false result stops the whole submission: no request is sent and the remaining
                // images are not uploaded.
                if (!result)
                    return;
            }
            String p = null;
            if (photos.length() > 0) {
                // Drops the trailing comma, so keys a and b become "a,b". With no images, p stays
                // null and the question is sent without photos.
                photos.deleteCharAt(photos.length() - 1);
                p = photos.toString();
            }
            DianWenHttpService.getInstance().question(expertId, content, p, new VolleyResponseListener<ZiXunPublishResponse>(ZiXunPublishResponse.class) {

                @Override
                public void onSuccess(ZiXunPublishResponse response) {
                   // Each callback checks isFinishing, so a screen that is closing is not driven
                   // further.
                   if(!isFinishing()){
                       OrderInfo orderInfo = response.getResponseObject().data;
                       // The order amount must parse as a float. The order number is turned into a
                       // string, and the expert's name goes into the order description.
                       OrderPaymentActivity.startActivityForResult(PublishConsultActivity.this, orderInfo.orderNum + "", orderInfo.createTime, Float.parseFloat(orderInfo.amount), "咨询订单", "咨询 " + expertName);
                       // Finishing here hands the order over to the payment screen. The loading
                       // view is not dismissed because the activity is closing.
                       finish();
                   }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if(!isFinishing()){
                        dismissLoadingView();
                        showOtherInfo(errorBean.message);
                    }
                }
            });
        }
    };

    /**
     * Server errors go in a Snackbar anchored to the question field, while validation messages use
     * toasts.
     */
    protected void showOtherInfo(String msg) {
        Snackbar.make(et_question_content, msg, Snackbar.LENGTH_SHORT).show();
    }


    /**
     * expertId is put as a long and read back with getLong, so the two types must stay matched.
     */
    public static void startActivity(Context context, long expertId, String expertName) {
        Intent intent = new Intent(context, PublishConsultActivity.class);
        intent.putExtra("expertId", expertId);
        intent.putExtra("expertName", expertName);
        context.startActivity(intent);

    }
}
