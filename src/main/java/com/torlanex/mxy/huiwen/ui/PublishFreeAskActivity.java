/*
 * Lets the user post a free question in a chosen subcategory with up to three images. Publishing
 * validates the text, shows a loading view and runs a runnable from createSubmitRunnable on a
 * worker thread. That runnable compresses and uploads each image synchronously, joins the object
 * keys with commas and sends them, with the text and the subcategory code, through submitData. On
 * success the screen closes with RESULT_OK, which the forward-result flag set in startActivity
 * routes to the activity that requested a result from the caller. Server errors leave the user on
 * the screen with a Snackbar message.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import com.torlanex.mxy.huiwen.bean.SubCategory;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.FreeAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.BitmapUtils;
import com.torlanex.mxy.huiwen.util.CheckFormatUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.ArrayList;
import java.util.List;

public class PublishFreeAskActivity extends BaseImagePickActivity implements View.OnClickListener {

    private static final int Request_Code_image = 11;
    private RecyclerView rv_image;
   /**
    * Filled on the UI thread as images are picked, and read by index in the upload runnable.
    */
   protected List<String> imagePaths = new ArrayList<>();
    private ImageAdapter imageAdapter;
    protected String content;
    protected String parentCategory;
    /**
     * Read from the subCategory extra. Its name is shown in the header and its code is sent with
     * the question, so the extra must be present.
     */
    protected SubCategory subCategory;

    protected EditText et_question_content;
    protected TextView tv_category_catalogue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_free_ask);
        initToolbar();
        // initData must run before iniView, which reads parentCategory and subCategory.
        initData();
        iniView();
    }

    private void iniView() {
        tv_category_catalogue = (TextView) findViewById(R.id.tv_category_catalogue);
        // For parent "Law" and subcategory name "Labor", the header reads "Law > Labor".
        tv_category_catalogue.setText(parentCategory+" > "+subCategory.name);
        findViewById(R.id.bt_add_image).setOnClickListener(this);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);
        rv_image.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_image.addItemDecoration(new LinearLayoutDivider(0, 0, Utils.dp2px(this, 18), 0));
        findViewById(R.id.tv_publish).setOnClickListener(this);
        et_question_content = (EditText) findViewById(R.id.et_question_content);
    }

    protected void initData() {
        Intent intent = getIntent();
        parentCategory = intent.getExtras().getString("parentCategory");
        subCategory = (SubCategory) intent.getExtras().getSerializable("subCategory");
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("免费问");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("规则");
        tv_right.setOnClickListener(this);
    }


    @Override
    protected void onImagePickSuccess(Uri imageUri, int requestCode) {
        if (requestCode == Request_Code_image) {
            // The size check runs before adding, so a pick is accepted while 0, 1 or 2 images are
            // held and refused once there are three.
            if(imagePaths.size()<3){
                imagePaths.add(Utils.getPathFromUri(this, imageUri));
                refreshImageList(imagePaths);
            }else{
                showOtherInfo("最多上传3张照片");
            }

        }

    }

    /**
     * Builds the adapter on first use around the list it is given. Later calls only notify that
     * adapter, so a different list passed later is not swapped in.
     */
    protected void refreshImageList(List<String> imagePaths) {
        if (null == imageAdapter) {
            imageAdapter = new ImageAdapter(PublishFreeAskActivity.this, imagePaths);
            rv_image.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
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
            case R.id.tv_publish:
                publishAsk();
                break;
            case R.id.bt_add_image:
                showPickImageDialog(false, Request_Code_image);
                break;
            case R.id.tv_right:
                // Opens the bundled rules page from the app's assets in WebActivity.
                WebActivity.startActivity(this,"","file:///android_asset/Freeaskrule.html");
                break;
        }
    }

    private void publishAsk() {
        content = et_question_content.getText().toString().trim();
        // Comparing with "" after trim refuses whitespace-only input. Non-empty text must still
        // pass checkNormal.
        if(content.equals("")){
            showOtherInfo("请填写提问内容");
        }else if (!CheckFormatUtils.checkNormal(content)) {
            Toast.makeText(this, "不能输入特殊符号或表情!", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingView("数据上传中");
            DianWenApplication.runOnWorkerThread(createSubmitRunnable());
        }
    }

    /**
     * Returns a new runnable for each publish. It reads content and subCategory when it runs, not
     * when it is created.
     */
    protected Runnable createSubmitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                final StringBuilder photos = new StringBuilder();
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imagePath = BitmapUtils.compressImage(imagePaths.get(i));
                    // For resource id r1, time 5000 and index 0 the key is r1AQ50000. The index
                    // keeps keys distinct within one millisecond.
                    String objectKey = UserInfoManager.getsInstance().getResourceId() + "AQ" + System.currentTimeMillis() + i;
                    boolean result = OssUtils.getInstanc().syncUpLoadFileFreeask(objectKey, imagePath, new OssUtils.UpLoadFileCallback() {
                        @Override
                        public void onSuccess(String objectKey) {
                            photos.append(objectKey).append(",");
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            dismissLoadingView();
                        }
                    });
                    // A false upload result ends the runnable, so submitData is not called and the
                    // later images are skipped.
                    if (!result)
                        return;
                }
                String p = null;
                if (photos.length() > 0) {
                    // Strips the trailing comma, turning "a,b," into "a,b". With no images, p
                    // stays null.
                    photos.deleteCharAt(photos.length() - 1);
                    p = photos.toString();
                }
                submitData(content, p, subCategory.code);
            }
        };
    }

    private void submitData(String content, String photos, String typeCode) {
        DianWenHttpService.getInstance().freeAskSubmit(content, photos, typeCode, new VolleyResponseListener<FreeAskSbumitResponse>(FreeAskSbumitResponse.class) {
            @Override
            public void onSuccess(FreeAskSbumitResponse response) {
                if(!isFinishing()){
                    // Because of FLAG_ACTIVITY_FORWARD_RESULT, this result goes to the activity
                    // that asked the caller for a result.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!isFinishing()){
                    // Nothing is cleared on error, so the user can retry with the same text and
                    // images.
                    showOtherInfo(errorBean.message);
                    dismissLoadingView();
                }
            }
        });
    }

    protected void showOtherInfo(String msg) {
        Snackbar.make(et_question_content, msg, Snackbar.LENGTH_SHORT).show();
    }


    public static void startActivity(Context context, String parentCategory, SubCategory subCategory)
    {
        Intent intent = new Intent(context, PublishFreeAskActivity.class);
        intent.putExtra("parentCategory", parentCategory);
        intent.putExtra("subCategory", subCategory);
        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result on to whoever started the
        // caller for a result. The caller must itself have been started that way for RESULT_OK to
        // be seen.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }
}
