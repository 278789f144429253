/*
 * Shows one consultation as up to four sections (question, answer, follow-up question and second
 * answer), each filled in when the presenter calls the matching init method. The presenter is
 * built in onCreate from the launching intent and hands itself back through setPresenter. Answers
 * typed in the input dialog go to the presenter's doAction, which reports back through
 * showAnswerComplete, showAlreadyAnswer or showAnswerFailed. Image slots carry a shared array of
 * picture URLs as a tag, so a tap opens the full-screen viewer at that slot. Only one voice clip
 * plays at a time, tracked in voicePlayAnimViewPrevious.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.ConsultMineDetailContract;
import com.torlanex.mxy.huiwen.presenter.ConsultMineDetailPresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;
import com.torlanex.mxy.huiwen.widgets.VoicePlayAnimView;

import java.util.Arrays;
import java.util.List;

/**
 * 咨询详情页
 */
public class ConsultMineDetailActivity extends BaseQuestionDetailActivity implements ConsultMineDetailContract.View, View.OnClickListener {
    /**
     * Links the permission check made in onClick to its answer in onRequestPermissionsResult, so
     * both places must use this same field.
     */
    private final int REQUEST_CODE_PLAY_VOICE_PERMISSION = 815;
    /**
     * Also the anchor view for every Snackbar in showOtherErrorInfo, so initToolbar must assign it
     * before any error can be shown.
     */
    private TextView tv_title;//标题

    /**
     * Set only through setPresenter and used without a null check in onPublish and onDestroy, so
     * the presenter must call setPresenter while it is being built in onCreate.
     */
    private ConsultMineDetailContract.Presenter counselDetailPresenter;
    /**
     * 音频播放控件
     */
    private VoicePlayAnimView voicePlayAnimViewPrevious;//上一次点击的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initToolbar and the presenter, since both look up views in this layout.
        setContentView(R.layout.activity_my_counsel_detail);

        //初始化title
        initToolbar();

        //创建presenter，presenter会回调setPresenter
        new ConsultMineDetailPresenter(this, getIntent());
    }

    /**
     * 初始化title顶部
     */
    private void initToolbar() {
        // Sends the back button to the bt_back case in onClick, which finishes the activity.
        findViewById(R.id.bt_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("咨询详情页");
        // The right-hand toolbar slot is not used on this page.
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void showGetConsultDetailsFail(String message) {
        // A failed detail load uses the same short Snackbar as any other error.
        showOtherErrorInfo(message);
    }

    @Override
    public void setPresenter(ConsultMineDetailContract.Presenter presenter) {
        counselDetailPresenter = presenter;
    }

    @Override
    public void showOtherErrorInfo(String errorMsg) {
        // Snackbar.make uses the view it is given to find a parent to show in, so tv_title must
        // already be set.
        Snackbar.make(tv_title, errorMsg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Image ids are grouped by slot index rather than by section, so the four sections share
        // one handler per slot.
        switch (v.getId()) {
            case R.id.bt_back://返回
                finish();
                break;
            case R.id.tv_action://回答
                // Audio is stopped before the dialog opens so a clip does not keep playing while
                // the user writes an answer.
                stopAudioPlay();
                showInputDialog();
                break;
            case R.id.iv_ask_image_0://问题
            case R.id.iv_answer_image_0://答案
            case R.id.iv_add_question_image_0://补充问题
            case R.id.iv_answer_again_image_0: {//再答
                ImageView imageView = (ImageView) v;
                // The tag is the whole URL array set by showImagesFun, and the case passes the
                // slot number as the start index. For photos "a,b", tapping slot 0 opens the
                // viewer on the first of two pictures.
                String[] path = (String[]) imageView.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, imageView, Arrays.asList(path), 0);
                break;
            }
            case R.id.iv_ask_image_1:
            case R.id.iv_answer_image_1:
            case R.id.iv_add_question_image_1:
            case R.id.iv_answer_again_image_1: {
                ImageView imageView = (ImageView) v;
                String[] path = (String[]) imageView.getTag(R.id.glide_image_tag);
                // Same as slot 0 but starts on the second picture; this slot is shown only when
                // there are at least two paths.
                ImageShowActivity.startActivityTransition(this, imageView, Arrays.asList(path), 1);
                break;
            }
            case R.id.iv_ask_image_2:
            case R.id.iv_answer_image_2:
            case R.id.iv_add_question_image_2:
            case R.id.iv_answer_again_image_2: {
                ImageView imageView = (ImageView) v;
                String[] path = (String[]) imageView.getTag(R.id.glide_image_tag);
                // Third and last slot, since showImagesFun keeps no more than three paths.
                ImageShowActivity.startActivityTransition(this, imageView, Arrays.asList(path), 2);
                break;
            }
            case R.id.vpav_answer_voice://语音
            case R.id.vpav_answer_again_voice://再答语音
                VoicePlayAnimView voicePlayAnimView = (VoicePlayAnimView) v;
                //停止上次点击的播放
                if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
                    voicePlayAnimViewPrevious.stopPlayVoice();
                }
                // Stored before the permission check so that, if the check fails,
                // onRequestPermissionsResult can still start this same view once permission is
                // granted.
                voicePlayAnimViewPrevious = voicePlayAnimView;
                //开始播放
                if (PermissionUtils.checkPermission(this, playVoiceNeedPermission, REQUEST_CODE_PLAY_VOICE_PERMISSION)) {
                    // The tag is the voice string stored by initAnswer or initAddAnswer. The
                    // folder name passed with it is the same one showImagesFun uses to build image
                    // URLs.
                    voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-consult");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to the base class first; only the voice request code is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PLAY_VOICE_PERMISSION) {
            String[] unGrantPermissions = PermissionUtils.handleRequestPermissionsResult(this, permissions, grantResults);
            // A null array means nothing was refused, so the clip remembered in onClick starts
            // playing. This relies on voicePlayAnimViewPrevious having been set in onClick before
            // the request.
            if (unGrantPermissions == null) {//存储权限授权通过
                voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-consult");
            } else {//存储权限授权失败
                // When permission is refused the clip is not played, and a dialog asks the user to
                // grant storage access.
                showPermissionDeniedDialog("请开启 存储权限，否则语音将无法正常播放！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super, so the presenter drops this view only once the base class has finished
        // tearing down.
        counselDetailPresenter.detachView();
    }

    @Override
    public void stopAudioPlay() {
        // Guards the case where no voice view has been tapped yet. Stopping an idle view is left
        // to VoicePlayAnimView.
        if (voicePlayAnimViewPrevious != null) {
            voicePlayAnimViewPrevious.stopPlayVoice();
        }
    }

    @Override
    public void pauseAudioPlay() {
        // Unlike stopAudioPlay, this pauses only a clip whose animation is running.
        if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
            voicePlayAnimViewPrevious.pausePlay();
        }
    }


    @Override
    public void onPublish(String content, int type, List<String> pickedImagesPath) {
        // The dialog is hidden, not dismissed, so showAnswerFailed can bring it back with the
        // user's input still in it. The success and already-answered paths dismiss it.
        hideInputDialog();
        showLoadingView("回答提交中");
        // Content, type and picked images go to the presenter unchanged. The loading view stays up
        // until one of the three result callbacks below dismisses it.
        counselDetailPresenter.doAction(content, type, pickedImagesPath);
    }

    @Override
    public void showAlreadyAnswer() {
        // Closes both the dialog and the loading view before telling the user the consultation
        // already has an answer.
        dismissInputDialog();
        dismissLoadingView();
        showOtherErrorInfo("已经回答，不能重复回答");
    }

    @Override
    public void showAnswerComplete() {
        // Success only closes the dialog and loading view; refreshing the page is left to the
        // presenter.
        dismissInputDialog();
        dismissLoadingView();
    }

    @Override
    public void showAnswerFailed(String msg) {
        // Brings the hidden dialog back so the user can retry without retyping.
        unHideInputDialog();
        dismissLoadingView();
        showOtherErrorInfo(msg);
    }


    /**
     * 初始化咨询页面
     */
    @Override
    public void initQuestionView(String userAvatar, String userNickname, String userCertifiedNames, String honor, String amount, String question, String questionPhotos, String answerTimeRemaining, String questionTime) {
        ImageView iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
        // Avatar is center-cropped and then cut to a circle; headOption comes from the project's
        // Glide setup.
        GlideApp.with(this).load(userAvatar).headOption().centerCrop().circleCrop().into(iv_user_pic);

        TextView tv_user_nick_name = (TextView) findViewById(R.id.tv_user_nick_name);
        tv_user_nick_name.setText(userNickname);

        TextView tv_honor = (TextView) findViewById(R.id.tv_honor);
        // An empty honor hides the label. A non-empty one keeps the layout's own visibility, since
        // this branch never sets VISIBLE.
        if (!TextUtils.isEmpty(honor)) {
            tv_honor.setText(honor);
        } else {
            tv_honor.setVisibility(View.GONE);
        }

        TextView tv_certified_names = (TextView) findViewById(R.id.tv_certified_names);
        tv_certified_names.setText(userCertifiedNames);

        TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText(amount);

        TextSurroundIconView tsiv_ask_content = (TextSurroundIconView) findViewById(R.id.tsiv_ask_content);
        tsiv_ask_content.setContentMsg(question);

        // Image slots get click listeners only when there are photos, so slots with no image never
        // reach the viewer with a missing tag.
        if (!TextUtils.isEmpty(questionPhotos)) {
            LinearLayout ll_ask_images_container = (LinearLayout) findViewById(R.id.ll_ask_images_container);
            ImageView[] imageViews = new ImageView[3];
            imageViews[0] = (ImageView) findViewById(R.id.iv_ask_image_0);
            imageViews[0].setOnClickListener(this);
            imageViews[1] = (ImageView) findViewById(R.id.iv_ask_image_1);
            imageViews[1].setOnClickListener(this);
            imageViews[2] = (ImageView) findViewById(R.id.iv_ask_image_2);
            imageViews[2].setOnClickListener(this);

            showImagesFun(questionPhotos, ll_ask_images_container, imageViews);
        }

        // The remaining-time label is shown only when the presenter supplies a value; otherwise it
        // keeps its layout visibility.
        if (!TextUtils.isEmpty(answerTimeRemaining)) {
            TextView tv_answer_time_remaining = (TextView) findViewById(R.id.tv_answer_time_remaining);
            tv_answer_time_remaining.setVisibility(View.VISIBLE);
            tv_answer_time_remaining.setText(answerTimeRemaining);
        }

        TextView tv_ask_time = (TextView) findViewById(R.id.tv_ask_time);
        tv_ask_time.setText(questionTime);
    }

    /**
     * 初始化答案页面
     */
    @Override
    public void initAnswer(String expertAvatarPath, String expertNickname, String expertCertifiedNames, String honor, String answerContent, String answerPhotos, String answerVoice, String answerTime) {
        LinearLayout ll_answer_container = (LinearLayout) findViewById(R.id.ll_answer_container);
        // The answer section appears only once the presenter calls this method.
        ll_answer_container.setVisibility(View.VISIBLE);
        ImageView iv_answer_user_pic = (ImageView) findViewById(R.id.iv_answer_user_pic);
        GlideApp.with(this).load(expertAvatarPath).headOption().centerCrop().circleCrop().into(iv_answer_user_pic);

        TextView tv_answer_user_nick_name = (TextView) findViewById(R.id.tv_answer_user_nick_name);
        tv_answer_user_nick_name.setText(expertNickname);

        TextView tv_answer_honor = (TextView) findViewById(R.id.tv_answer_honor);
        if (!TextUtils.isEmpty(honor)) {
            tv_answer_honor.setText(honor);
        } else {
            tv_answer_honor.setVisibility(View.GONE);
        }

        TextView tv_answer_certified_names = (TextView) findViewById(R.id.tv_answer_certified_names);
        tv_answer_certified_names.setText(expertCertifiedNames);

        // Text wins over voice: if both are present, only the text is shown and the voice view
        // gets no tag or listener.
        if (!TextUtils.isEmpty(answerContent)) {//回答内容
            TextSurroundIconView tsiv_answer_content = (TextSurroundIconView) findViewById(R.id.tsiv_answer_content);
            tsiv_answer_content.setVisibility(View.VISIBLE);
            tsiv_answer_content.setContentMsg(answerContent);
        } else if (!TextUtils.isEmpty(answerVoice)) {//回答语音
            RelativeLayout rl_answer_voice_container = (RelativeLayout) findViewById(R.id.rl_answer_voice_container);
            rl_answer_voice_container.setVisibility(View.VISIBLE);

            VoicePlayAnimView vpav_answer_voice = (VoicePlayAnimView) findViewById(R.id.vpav_answer_voice);
            // This tag is what onClick and onRequestPermissionsResult read back as the clip to
            // play.
            vpav_answer_voice.setTag(answerVoice);
            vpav_answer_voice.setOnClickListener(this);

            TextView tv_answer_voice_time = (TextView) findViewById(R.id.tv_answer_voice_time);
            // The length label comes from DianWenConstants.formatTime applied to the same voice
            // string.
            tv_answer_voice_time.setText(DianWenConstants.formatTime(answerVoice));
        }

        if (!TextUtils.isEmpty(answerPhotos)) {
            LinearLayout ll_answer_images_container = (LinearLayout) findViewById(R.id.ll_answer_images_container);
            ImageView[] imageViews = new ImageView[3];
            imageViews[0] = (ImageView) findViewById(R.id.iv_answer_image_0);
            imageViews[0].setOnClickListener(this);
            imageViews[1] = (ImageView) findViewById(R.id.iv_answer_image_1);
            imageViews[1].setOnClickListener(this);
            imageViews[2] = (ImageView) findViewById(R.id.iv_answer_image_2);
            imageViews[2].setOnClickListener(this);

            showImagesFun(answerPhotos, ll_answer_images_container, imageViews);
        }

        TextView tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
        tv_answer_time.setText(answerTime);
    }

    /**
     * 初始化补充问题页面
     */
    @Override
    public void initAddQuestion(String userAvatarPath, String userNickname, String userCertifiedNames, String honor, String addQuestion, String addQuestionPhotos, String addQuestionTime) {
        LinearLayout ll_add_question_container = (LinearLayout) findViewById(R.id.ll_add_question_container);
        // The follow-up question section is hidden until the presenter calls this method.
        ll_add_question_container.setVisibility(View.VISIBLE);
        ImageView iv_add_question_user_pic = (ImageView) findViewById(R.id.iv_add_question_user_pic);
        GlideApp.with(this).load(userAvatarPath).headOption().centerCrop().circleCrop().into(iv_add_question_user_pic);

        TextView tv_add_question_user_nick_name = (TextView) findViewById(R.id.tv_add_question_user_nick_name);
        tv_add_question_user_nick_name.setText(userNickname);

        TextView tv_add_question_honor = (TextView) findViewById(R.id.tv_add_question_honor);
        if (!TextUtils.isEmpty(honor)) {
            tv_add_question_honor.setText(honor);
        } else {
            tv_add_question_honor.setVisibility(View.GONE);
        }

        TextView tv_add_question_certified_names = (TextView) findViewById(R.id.tv_add_question_certified_names);
        tv_add_question_certified_names.setText(userCertifiedNames);

        // Follow-up questions carry text and photos only; there is no voice branch here.
        if (!TextUtils.isEmpty(addQuestion)) {//补充问题内容
            TextSurroundIconView tsiv_add_question_content = (TextSurroundIconView) findViewById(R.id.tsiv_add_question_content);
            tsiv_add_question_content.setVisibility(View.VISIBLE);
            tsiv_add_question_content.setContentMsg(addQuestion);
        }

        if (!TextUtils.isEmpty(addQuestionPhotos)) {
            LinearLayout ll_add_question_images_container = (LinearLayout) findViewById(R.id.ll_add_question_images_container);
            ImageView[] imageViews = new ImageView[3];
            imageViews[0] = (ImageView) findViewById(R.id.iv_add_question_image_0);
            imageViews[0].setOnClickListener(this);
            imageViews[1] = (ImageView) findViewById(R.id.iv_add_question_image_1);
            imageViews[1].setOnClickListener(this);
            imageViews[2] = (ImageView) findViewById(R.id.iv_add_question_image_2);
            imageViews[2].setOnClickListener(this);

            showImagesFun(addQuestionPhotos, ll_add_question_images_container, imageViews);
        }

        TextView tv_add_question_time = (TextView) findViewById(R.id.tv_add_question_time);
        tv_add_question_time.setText(addQuestionTime);
    }

    /**
     * 初始化再答页面
     */
    @Override
    public void initAddAnswer(String expertAvatarPath, String expertNickname, String expertCertifiedNames, String honor, String addAnswerContent, String addAnswerPhotos, String addAnswerVoice, String addAnswerTime) {
        LinearLayout ll_answer_again_container = (LinearLayout) findViewById(R.id.ll_answer_again_container);
        // The second-answer section is hidden until the presenter calls this method.
        ll_answer_again_container.setVisibility(View.VISIBLE);
        ImageView iv_answer_again_user_pic = (ImageView) findViewById(R.id.iv_answer_again_user_pic);
        GlideApp.with(this).load(expertAvatarPath).headOption().centerCrop().circleCrop().into(iv_answer_again_user_pic);

        TextView tv_answer_again_user_nick_name = (TextView) findViewById(R.id.tv_answer_again_user_nick_name);
        tv_answer_again_user_nick_name.setText(expertNickname);

        TextView tv_answer_again_honor = (TextView) findViewById(R.id.tv_answer_again_honor);
        if (!TextUtils.isEmpty(honor)) {
            tv_answer_again_honor.setText(honor);
        } else {
            tv_answer_again_honor.setVisibility(View.GONE);
        }

        TextView tv_answer_again_certified_names = (TextView) findViewById(R.id.tv_answer_again_certified_names);
        tv_answer_again_certified_names.setText(expertCertifiedNames);

        // Same text-over-voice rule as initAnswer, using the second-answer views.
        if (!TextUtils.isEmpty(addAnswerContent)) {//再答文字
            TextSurroundIconView tsiv_answer_again_content = (TextSurroundIconView) findViewById(R.id.tsiv_answer_again_content);
            tsiv_answer_again_content.setVisibility(View.VISIBLE);
            tsiv_answer_again_content.setContentMsg(addAnswerContent);
        } else if (!TextUtils.isEmpty(addAnswerVoice)) {//再答语音
            RelativeLayout rl_answer_again_voice_container = (RelativeLayout) findViewById(R.id.rl_answer_again_voice_container);
            rl_answer_again_voice_container.setVisibility(View.VISIBLE);

            VoicePlayAnimView vpav_answer_again_voice = (VoicePlayAnimView) findViewById(R.id.vpav_answer_again_voice);
            // Read back by the vpav_answer_again_voice case in onClick.
            vpav_answer_again_voice.setTag(addAnswerVoice);
            vpav_answer_again_voice.setOnClickListener(this);

            TextView tv_answer_again_voice_time = (TextView) findViewById(R.id.tv_answer_again_voice_time);
            tv_answer_again_voice_time.setText(DianWenConstants.formatTime(addAnswerVoice));
        }

        if (!TextUtils.isEmpty(addAnswerPhotos)) {
            LinearLayout ll_answer_again_images_container = (LinearLayout) findViewById(R.id.ll_answer_again_images_container);
            ImageView[] imageViews = new ImageView[3];
            imageViews[0] = (ImageView) findViewById(R.id.iv_answer_again_image_0);
            imageViews[0].setOnClickListener(this);
            imageViews[1] = (ImageView) findViewById(R.id.iv_answer_again_image_1);
            imageViews[1].setOnClickListener(this);
            imageViews[2] = (ImageView) findViewById(R.id.iv_answer_again_image_2);
            imageViews[2].setOnClickListener(this);

            showImagesFun(addAnswerPhotos, ll_answer_again_images_container, imageViews);
        }

        TextView tv_answer_again_time = (TextView) findViewById(R.id.tv_answer_again_time);
        tv_answer_again_time.setText(addAnswerTime);
    }

    @Override
    public void initActionView(String actionTitle, boolean isShow) {
        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        // Taps go to the tv_action case in onClick, which stops audio and opens the input dialog.
        tv_action.setOnClickListener(this);
        tv_action.setText(actionTitle);
        // The presenter decides both the label and whether the button is shown at all.
        tv_action.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void openInputView() {
        // Opens the dialog directly, without stopping audio first the way the action button does.
        showInputDialog();
    }


    /**
     * 显示图片功能，最多显示前三张
     *
     * @param photos          逗号分隔的图片路径
     * @param imagesContainer linear
     * @param imageViews      imageview数组
     */
    private void showImagesFun(String photos, View imagesContainer, ImageView[] imageViews) {
        // Callers already skip empty strings, so this check only matters for new callers.
        if (photos != null && photos.length() > 0) {
            imagesContainer.setVisibility(View.VISIBLE);
            // String.split drops trailing empty pieces, so "a,b," gives two paths, while "a,,b"
            // keeps an empty middle path.
            String[] imagePaths = photos.split(",");
            // Keeps only the first three paths, one for each slot. For example, "a,b,c,d,e"
            // becomes [a,b,c].
            if (imagePaths.length > 3) {
                imagePaths = Arrays.copyOf(imagePaths, 3);
            }
            // Cases fall through on purpose: length 3 fills slots 2, 1 and 0, and length 2 fills
            // slots 1 and 0. Slots beyond the count keep their layout visibility.
            switch (imagePaths.length) {
                case 4:
                case 3: {
                    imageViews[2].setVisibility(View.VISIBLE);
                    // Each path is replaced in place with its full URL. All slots are tagged with
                    // this same array object, so after the last case runs every tag holds the
                    // converted URLs, even those tagged before the lower slots were converted.
                    imagePaths[2] = DianWenConstants.createOssFileUrl("dwsoft-consult", imagePaths[2]);
                    imageViews[2].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[2]).imageOption().into(imageViews[2]);
                }
                case 2: {
                    imageViews[1].setVisibility(View.VISIBLE);
                    imagePaths[1] = DianWenConstants.createOssFileUrl("dwsoft-consult", imagePaths[1]);
                    imageViews[1].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[1]).imageOption().into(imageViews[1]);
                }
                case 1: {
                    imageViews[0].setVisibility(View.VISIBLE);
                    // Slot 0 is reached for every non-empty input, because split always returns at
                    // least one element.
                    imagePaths[0] = DianWenConstants.createOssFileUrl("dwsoft-consult", imagePaths[0]);
                    imageViews[0].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[0]).imageOption().into(imageViews[0]);
                }
            }
        }
    }


    /**
     * 启动咨询详情页
     *
     * @param context
     * @param consultId       咨询id
     * @param isShowInputView 是否打开输入框
     */
    public static void startActivity(Context context, String consultId, boolean isShowInputView) {
        // The presenter receives this intent through getIntent in onCreate and reads these extras
        // from it.
        Intent intent = new Intent(context, ConsultMineDetailActivity.class);
        intent.putExtra("consultId", consultId);
        // Tells the presenter whether the answer dialog should open right away; it acts on this
        // through openInputView.
        intent.putExtra("isShowInputView", isShowInputView);
        context.startActivity(intent);
    }
}
