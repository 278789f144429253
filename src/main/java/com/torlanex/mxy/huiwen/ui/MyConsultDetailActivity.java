/*
 * Shows one consultation on an Android screen: the question, and optionally an answer, a follow-up
 * question, a follow-up answer and an action button. In onCreate the presenter is built from the
 * launching Intent, and the view learns about it only through setPresenter. The presenter then
 * fills each section by calling the init methods, which find their views in the layout and attach
 * this activity as the click listener. Voice clips share one tracked view, so a new click stops
 * the clip that was playing, and a denied permission is retried through
 * onRequestPermissionsResult. Photo thumbnails keep the whole URL array as a tag, so tapping one
 * opens a gallery at that picture's index.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.contract.MyConsultDetailContract;
import com.torlanex.mxy.huiwen.presenter.MyConsultDetailPresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;
import com.torlanex.mxy.huiwen.widgets.VoicePlayAnimView;

import java.util.Arrays;
import java.util.List;

public class MyConsultDetailActivity extends BaseQuestionDetailActivity implements MyConsultDetailContract.View, View.OnClickListener {
    /**
     * The voice view clicked most recently. playVoice, onRequestPermissionsResult, stopAudioPlay
     * and pauseAudioPlay all use it, so only this one clip is ever stopped, paused or replayed.
     */
    private VoicePlayAnimView voicePlayAnimViewPrevious;
    /**
     * Lets onRequestPermissionsResult tell the voice-playback permission request apart from any
     * other request, so only this code restarts playback.
     */
    private final int REQUEST_CODE_PLAY_VOICE_PERMISSION = 813;
    /**
     * Set only in setPresenter. The action click, onDestroy and onActivityResult call it without a
     * null check, so the presenter must have called setPresenter before they run.
     */
    private MyConsultDetailContract.Presenter myConsultDetailPresenter;

    /**
     * The layout must be set before initToolbar looks up its views and before the presenter starts
     * calling the init methods, which look up views in the same layout. The presenter object is
     * not kept here; the field is filled only when it calls setPresenter back.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_counsel_detail);
        initToolbar();
        new MyConsultDetailPresenter(this, getIntent());
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        // The back button goes through onClick, which finishes the activity.
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("咨询详情页");
        // The right-hand toolbar button has no use on this screen, so it is hidden.
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    /**
     * Left empty: if loading fails, the screen stays as it is and no message is shown.
     */
    @Override public void showGetConsultDetailsFail(String result) {

    }

    @Override public void setPresenter(MyConsultDetailContract.Presenter presenter) {
        this.myConsultDetailPresenter = presenter;
    }

    /**
     * Dispatches all clicks by view id. Image cases are grouped by position across the four
     * sections, because the index passed to the gallery is the only thing that differs. For
     * example, tapping iv_answer_image_1 opens the answer's URL array at index 1.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.vpav_answer_voice:
                // Both voice views carry their voice path as their plain tag, which playVoice
                // reads.
                VoicePlayAnimView voicePlayAnimView = (VoicePlayAnimView) view;
                playVoice(voicePlayAnimView);
                break;
            case R.id.vpav_answer_again_voice:
                voicePlayAnimView = (VoicePlayAnimView) view;
                playVoice(voicePlayAnimView);
                break;
            case R.id.iv_ask_image_0:
            case R.id.iv_add_question_image_0:
            case R.id.iv_answer_image_0:
            case R.id.iv_answer_again_image_0:
                ImageView imageView = (ImageView) view;
                // showImagesFun stores the section's whole URL array under this key on every
                // thumbnail it fills.
                String[] path = (String[]) imageView.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, imageView, Arrays.asList(path), 0);
                break;
            case R.id.iv_ask_image_1:
            case R.id.iv_add_question_image_1:
            case R.id.iv_answer_image_1:
            case R.id.iv_answer_again_image_1:
                imageView = (ImageView) view;
                path = (String[]) imageView.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, imageView, Arrays.asList(path), 1);
                break;
            case R.id.iv_ask_image_2:
            case R.id.iv_add_question_image_2:
            case R.id.iv_answer_image_2:
            case R.id.iv_answer_again_image_2:
                imageView = (ImageView) view;
                path = (String[]) imageView.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, imageView, Arrays.asList(path), 2);
                break;
            case R.id.tv_action:
                // Playback is stopped first so that a clip does not keep playing while the
                // presenter handles the action.
                stopAudioPlay();
                myConsultDetailPresenter.action(this);
                break;
        }
    }

    /**
     * 播放音频
     */
    private void playVoice(VoicePlayAnimView voicePlayAnimView) {
        // The old clip must be stopped before the field is overwritten, because after that no
        // reference would be left to stop it.
        if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
            voicePlayAnimViewPrevious.stopPlayVoice();
        }
        // Stored before the permission check so that onRequestPermissionsResult can start this
        // same view once permission is granted.
        voicePlayAnimViewPrevious = voicePlayAnimView;
        // If the check fails, nothing plays here. Playback is retried only when a result with this
        // request code arrives.
        if (PermissionUtils.checkPermission(this, playVoiceNeedPermission, REQUEST_CODE_PLAY_VOICE_PERMISSION)) {
            // The tag is the voice path set in initAnswer or initAddAnswer. The second argument is
            // the same string that showImagesFun passes to createOssFileUrl.
            voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-consult");
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PLAY_VOICE_PERMISSION) {
            String[] unGrantPermissions = PermissionUtils.handleRequestPermissionsResult(this, permissions, grantResults);
            // A null result means no permission is still missing, so the view saved by playVoice
            // is started.
            if (unGrantPermissions == null) {
                voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-consult");
            } else {
                // Any permission that is still denied leaves the clip silent and shows a dialog
                // that asks for storage access.
                showPermissionDeniedDialog("请开启 存储权限，否则语音将无法正常播放！");
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter that the view is going away. This relies on setPresenter having run.
        myConsultDetailPresenter.detachView();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, and the presenter decides what each requestCode
        // means.
        myConsultDetailPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left empty: publishing is not handled on this screen.
     */
    @Override public void onPublish(String content, int voiceSecond, List<String> pickedImagesPath) {

    }

    /**
     * Does nothing if no clip was ever clicked or if the tracked clip is not animating.
     */
    @Override public void stopAudioPlay() {
        if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
            voicePlayAnimViewPrevious.stopPlayVoice();
        }
    }

    /**
     * Same guard as stopAudioPlay, but it pauses instead of stopping.
     */
    @Override public void pauseAudioPlay() {
        if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
            voicePlayAnimViewPrevious.pausePlay();
        }
    }

    /**
     * Fills the question section. The title line is hidden when it is empty, and thumbnails are
     * set up only when there are photo paths.
     */
    @Override public void initQuestionView(String userAvatar, String userNickname, String userCertifiedNames, String honor, String amount, String question, String questionPhotos, String questionTime) {
        ImageView iv_user_pic = findViewById(R.id.iv_user_pic);
        // The avatar is loaded with the app's head options and then cropped to a circle.
        GlideApp.with(this)
                .load(userAvatar)
                .headOption()
                .centerCrop()
                .circleCrop()
                .into(iv_user_pic);
        TextView tv_user_nick_name = findViewById(R.id.tv_user_nick_name);
        tv_user_nick_name.setText(userNickname);
        /*头衔信息*/
        TextView tv_honor = findViewById(R.id.tv_honor);
        // A null or empty title hides the view instead of leaving a blank gap.
        if (!TextUtils.isEmpty(honor)) {
            tv_honor.setText(honor);
        } else {
            tv_honor.setVisibility(View.GONE);
        }
        /*认证信息*/
        TextView tv_certified_names = findViewById(R.id.tv_certified_names);
        tv_certified_names.setText(userCertifiedNames);

        /*咨询金额*/
        TextView tv_amount = findViewById(R.id.tv_amount);
        tv_amount.setText(amount);

        /*文本问题*/
        TextSurroundIconView tsiv_ask_content = findViewById(R.id.tsiv_ask_content);
        tsiv_ask_content.setContentMsg(question);

        // Click listeners are attached only when photos exist, and showImagesFun then makes the
        // container and the used thumbnails visible.
        if (!TextUtils.isEmpty(questionPhotos)) {
            LinearLayout ll_ask_images_container = findViewById(R.id.ll_ask_images_container);
            ImageView[] imageViews = new ImageView[3];
            imageViews[0] = findViewById(R.id.iv_ask_image_0);
            imageViews[0].setOnClickListener(this);
            imageViews[1] = findViewById(R.id.iv_ask_image_1);
            imageViews[1].setOnClickListener(this);
            imageViews[2] = findViewById(R.id.iv_ask_image_2);
            imageViews[2].setOnClickListener(this);
            showImagesFun(questionPhotos, ll_ask_images_container, imageViews);
        }

        TextView tv_ask_time = findViewById(R.id.tv_ask_time);
        tv_ask_time.setText(questionTime);
    }

    /**
     * Makes the answer section visible and fills it. Text takes priority over voice: when both are
     * present, only the text is shown and the voice row stays untouched.
     */
    @Override public void initAnswer(String expertAvatarPath, String expertNickname, String expertCertifiedNames, String honor, String answerContent, String answerPhotos, String answerVoice, String answerTime) {
        LinearLayout ll_answer_container = findViewById(R.id.ll_answer_container);
        ll_answer_container.setVisibility(View.VISIBLE);
        /*专家头像*/
        ImageView iv_answer_user_pic = findViewById(R.id.iv_answer_user_pic);
        GlideApp.with(this)
                .load(expertAvatarPath)
                .headOption()
                .centerCrop()
                .circleCrop()
                .into(iv_answer_user_pic);
        /*专家昵称*/
        TextView tv_answer_user_nick_name = findViewById(R.id.tv_answer_user_nick_name);
        tv_answer_user_nick_name.setText(expertNickname);
        /*头衔*/
        TextView tv_answer_honor = findViewById(R.id.tv_answer_honor);
        if (!TextUtils.isEmpty(honor)) {
            tv_answer_honor.setText(honor);
        } else {
            tv_answer_honor.setVisibility(View.GONE);
        }
        /*认证信息*/
        TextView tv_answer_certified_names = findViewById(R.id.tv_answer_certified_names);
        tv_answer_certified_names.setText(expertCertifiedNames);

        if (!TextUtils.isEmpty(answerContent)) {
            TextSurroundIconView tsiv_answer_content = findViewById(R.id.tsiv_answer_content);
            tsiv_answer_content.setVisibility(View.VISIBLE);
            tsiv_answer_content.setContentMsg(answerContent);
        } else if (!TextUtils.isEmpty(answerVoice)) {
            RelativeLayout rl_answer_voice_container = findViewById(R.id.rl_answer_voice_container);
            rl_answer_voice_container.setVisibility(View.VISIBLE);
            VoicePlayAnimView vpav_answer_voice = findViewById(R.id.vpav_answer_voice);
            // playVoice reads this tag back as the path to play.
            vpav_answer_voice.setTag(answerVoice);
            vpav_answer_voice.setOnClickListener(this);
            TextView tv_answer_voice_time = findViewById(R.id.tv_answer_voice_time);
            // The duration label is computed from the voice path itself by formatTime.
            tv_answer_voice_time.setText(DianWenConstants.formatTime(answerVoice));
        }

        if (!TextUtils.isEmpty(answerPhotos)) {
            LinearLayout ll_answer_images_container = findViewById(R.id.ll_answer_images_container);
            ImageView[] imageViews = new ImageView[3];
            imageViews[0] = findViewById(R.id.iv_answer_image_0);
            imageViews[0].setOnClickListener(this);
            imageViews[1] = findViewById(R.id.iv_answer_image_1);
            imageViews[1].setOnClickListener(this);
            imageViews[2] = findViewById(R.id.iv_answer_image_2);
            imageViews[2].setOnClickListener(this);
            showImagesFun(answerPhotos, ll_answer_images_container, imageViews);
        }

        TextView tv_answer_time = findViewById(R.id.tv_answer_time);
        tv_answer_time.setText(answerTime);
    }

    /**
     * Fills the follow-up question section. Unlike the answer sections, it has no voice branch,
     * and its text view is shown only when the text is not empty.
     */
    @Override public void initAddQuestion(String userAvatarPath, String userNickname, String userCertifiedNames, String honor, String addQuestion, String addQuestionPhotos, String addQuestionTime) {
        LinearLayout ll_add_question_container = findViewById(R.id.ll_add_question_container);
        ll_add_question_container.setVisibility(View.VISIBLE);
        /*发追加提问的头像*/
        ImageView iv_add_question_user_pic = findViewById(R.id.iv_add_question_user_pic);
        GlideApp.with(this)
                .load(userAvatarPath)
                .headOption()
                .centerCrop()
                .circleCrop()
                .into(iv_add_question_user_pic);
        TextView tv_add_question_user_nick_name = findViewById(R.id.tv_add_question_user_nick_name);
        tv_add_question_user_nick_name.setText(userNickname);
        /*头衔信息*/
        TextView tv_add_question_honor = findViewById(R.id.tv_add_question_honor);
        if (!TextUtils.isEmpty(honor)) {
            tv_add_question_honor.setText(honor);
        } else {
            tv_add_question_honor.setVisibility(View.GONE);
        }
        /*认证信息*/
        TextView tv_add_question_certified_names = findViewById(R.id.tv_add_question_certified_names);
        tv_add_question_certified_names.setText(userCertifiedNames);

        if (!TextUtils.isEmpty(addQuestion)) {
            TextSurroundIconView tsiv_add_question_content = findViewById(R.id.tsiv_add_question_content);
            tsiv_add_question_content.setVisibility(View.VISIBLE);
            tsiv_add_question_content.setContentMsg(addQuestion);
        }

        if (!TextUtils.isEmpty(addQuestionPhotos)) {
            LinearLayout ll_add_question_images_container = findViewById(R.id.ll_add_question_images_container);
            ImageView[] iv_images = new ImageView[3];
            iv_images[0] = findViewById(R.id.iv_add_question_image_0);
            iv_images[0].setOnClickListener(this);
            iv_images[1] = findViewById(R.id.iv_add_question_image_1);
            iv_images[1].setOnClickListener(this);
            iv_images[2] = findViewById(R.id.iv_add_question_image_2);
            iv_images[2].setOnClickListener(this);
            showImagesFun(addQuestionPhotos, ll_add_question_images_container, iv_images);
        }

        TextView tv_add_question_time = findViewById(R.id.tv_add_question_time);
        tv_add_question_time.setText(addQuestionTime);
    }

    /**
     * Does the same as initAnswer for the follow-up answer ids, including the rule that text takes
     * priority over voice.
     */
    @Override public void initAddAnswer(String expertAvatarPath, String expertNickname, String expertCertifiedNames, String honor, String addAnswerContent, String addAnswerPhotos, String addAnswerVoice, String addAnswerTime) {
        LinearLayout ll_answer_again_container = findViewById(R.id.ll_answer_again_container);
        ll_answer_again_container.setVisibility(View.VISIBLE);
        /*追加回答的头像*/
        ImageView iv_answer_again_user_pic = findViewById(R.id.iv_answer_again_user_pic);
        GlideApp.with(this)
                .load(expertAvatarPath)
                .headOption()
                .centerCrop()
                .circleCrop()
                .into(iv_answer_again_user_pic);
        /*追加回答的昵称*/
        TextView tv_answer_again_user_nick_name = findViewById(R.id.tv_answer_again_user_nick_name);
        tv_answer_again_user_nick_name.setText(expertNickname);
        /*追加回答的头衔*/
        TextView tv_answer_again_honor = findViewById(R.id.tv_answer_again_honor);
        if (!TextUtils.isEmpty(honor)) {
            tv_answer_again_honor.setText(honor);
        } else {
            tv_answer_again_honor.setVisibility(View.GONE);
        }
        /*追加回答的认证信息*/
        TextView tv_answer_again_certified_names = findViewById(R.id.tv_answer_again_certified_names);
        tv_answer_again_certified_names.setText(expertCertifiedNames);
        if (!TextUtils.isEmpty(addAnswerContent)) {
            TextSurroundIconView tsiv_answer_again_content = findViewById(R.id.tsiv_answer_again_content);
            tsiv_answer_again_content.setVisibility(View.VISIBLE);
            tsiv_answer_again_content.setContentMsg(addAnswerContent);
        } else if (!TextUtils.isEmpty(addAnswerVoice)) {
            RelativeLayout rl_answer_again_voice_container = findViewById(R.id.rl_answer_again_voice_container);
            rl_answer_again_voice_container.setVisibility(View.VISIBLE);
            VoicePlayAnimView vpav_answer_again_voice = findViewById(R.id.vpav_answer_again_voice);
            vpav_answer_again_voice.setTag(addAnswerVoice);
            vpav_answer_again_voice.setOnClickListener(this);
            TextView tv_answer_again_voice_time = findViewById(R.id.tv_answer_again_voice_time);
            tv_answer_again_voice_time.setText(DianWenConstants.formatTime(addAnswerVoice));
        }

        if (!TextUtils.isEmpty(addAnswerPhotos)) {
            LinearLayout ll_answer_again_images_container = findViewById(R.id.ll_answer_again_images_container);
            ImageView[] iv_answer_again_images = new ImageView[3];
            iv_answer_again_images[0] = findViewById(R.id.iv_answer_again_image_0);
            iv_answer_again_images[0].setOnClickListener(this);
            iv_answer_again_images[1] = findViewById(R.id.iv_answer_again_image_1);
            iv_answer_again_images[1].setOnClickListener(this);
            iv_answer_again_images[2] = findViewById(R.id.iv_answer_again_image_2);
            iv_answer_again_images[2].setOnClickListener(this);
            showImagesFun(addAnswerPhotos, ll_answer_again_images_container, iv_answer_again_images);
        }

        TextView tv_answer_again_time = findViewById(R.id.tv_answer_again_time);
        tv_answer_again_time.setText(addAnswerTime);
    }

    /**
     * The listener is attached on every call. The button is shown or hidden only according to
     * showAction.
     */
    @Override public void initActionView(String actionTitle, boolean showAction) {
        TextView tv_action = findViewById(R.id.tv_action);
        tv_action.setOnClickListener(this);
        tv_action.setText(actionTitle);
        tv_action.setVisibility(showAction ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns a comma-separated list of stored paths into at most three thumbnails. Each path in the
     * array is replaced in place by its full URL.
     */
    private void showImagesFun(String photos, View imagesContainer, ImageView[] imageViews) {
        // Repeats the callers' emptiness check, so a null or empty string leaves the container
        // untouched.
        if (photos != null && photos.length() > 0) {
            imagesContainer.setVisibility(View.VISIBLE);
            String[] imagePaths = photos.split(",");
            // Only three image views exist, so extra paths are dropped. For example, "a,b,c,d"
            // becomes the three paths a, b and c.
            if (imagePaths.length > 3) {
                imagePaths = Arrays.copyOf(imagePaths, 3);
            }
            // The cases fall through on purpose. Three paths fill views 2, 1 and 0 in that order,
            // and two paths fill views 1 and 0. With more paths only the first three are kept.
            switch (imagePaths.length) {
                case 4:
                case 3:
                    imageViews[2].setVisibility(View.VISIBLE);
                    // Each view's tag is the same array object, and the in-place replacements run
                    // 2, 1, 0. So by the end, every tag holds full URLs for all kept pictures, and
                    // the gallery receives complete URLs whichever thumbnail is tapped.
                    imagePaths[2] = DianWenConstants.createOssFileUrl("dwsoft-consult", imagePaths[2]);
                    imageViews[2].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this)
                            .load(imagePaths[2])
                            .imageOption()
                            .into(imageViews[2]);
                case 2:
                    imageViews[1].setVisibility(View.VISIBLE);
                    imagePaths[1] = DianWenConstants.createOssFileUrl("dwsoft-consult", imagePaths[1]);
                    imageViews[1].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this)
                            .load(imagePaths[1])
                            .imageOption()
                            .into(imageViews[1]);
                case 1:
                    imageViews[0].setVisibility(View.VISIBLE);
                    imagePaths[0] = DianWenConstants.createOssFileUrl("dwsoft-consult", imagePaths[0]);
                    imageViews[0].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this)
                            .load(imagePaths[0])
                            .imageOption()
                            .into(imageViews[0]);
                    // The trailing-comma case works too: String.split drops trailing empty parts,
                    // so "a,b," gives two paths. A string of only commas gives zero paths, so no
                    // case matches and the container is shown with no thumbnails.
                    break;
            }
        }
    }

    /**
     * Launches this screen for one consultation. The presenter receives this Intent in onCreate,
     * and the id is carried under the "consultId" extra.
     */
    public static void startActivity(Context context, String consultId) {
        Intent intent = new Intent(context, MyConsultDetailActivity.class);
        intent.putExtra("consultId", consultId);
        context.startActivity(intent);
    }
}
