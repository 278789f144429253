/*
 * Shows another user's home page: profile header, their latest reward question with its answer,
 * and their latest free question. The presenter gets the launching intent, loads the data, and
 * calls back into inflateUserInfoView, inflateRewardView and inflateFreeAskView. When the viewer
 * may not see a reward answer, it is covered by a "learn once" prompt. Paying through that prompt
 * leads back via onActivityResult to the presenter, which can then call showAnswerContent. Clicks
 * are dispatched by view id in one onClick method. Values the clicks need (ids, the reward object,
 * image URL arrays, the voice path) travel as view tags set while inflating. Voice playback is
 * gated by a storage permission request that resumes in onRequestPermissionsResult.
 */
package com.torlanex.mxy.huiwen.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.UserHomePageInfo;
import com.torlanex.mxy.huiwen.contract.UserHomePageContract;
import com.torlanex.mxy.huiwen.presenter.UserHomePagePresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.widgets.CircleImageView;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;
import com.torlanex.mxy.huiwen.widgets.VoicePlayAnimView;

import java.util.Arrays;

public class UserHomePageActivity extends BaseActivity implements UserHomePageContract.View,
        View.OnClickListener {
    private UserHomePageContract.Presenter userHomePagePresenter;
    private RadioButton rb_zan;
    private LinearLayout ll_reward_content_container;
    private LinearLayout ll_cover_container;
    /**
     * The voice view tapped most recently. It is stopped before another voice starts, played after
     * a permission grant, and stopped in onDestroy.
     */
    private VoicePlayAnimView voicePlayAnimViewPrevious;
    /**
     * Matched in onRequestPermissionsResult to tell the voice playback request apart from any
     * other.
     */
    private final int REQUEST_CODE_PLAY_VOICE_PERMISSION = 816;
    private final String[] playVoiceNeedPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_user_home_page);
        initToolbar();
        initView();
        // The intent carries the "userId" extra put by startActivity. The presenter is stored only
        // when it calls setPresenter.
        new UserHomePagePresenter(this, getIntent());
    }

    private void initView() {

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.icon_back_white);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen. The item is still passed on to super.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(UserHomePageContract.Presenter presenter) {
        this.userHomePagePresenter = presenter;
    }

    @Override
    public void showGetUserHomePageError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inflateUserInfoView(UserHomePageInfo.HomePageUserInfo userInfo) {
        CircleImageView iv_user_pic = (CircleImageView) findViewById(R.id.iv_user_pic);
        GlideApp.with(this).load(userInfo.getAvatarPath()).headOption().centerCrop().into(iv_user_pic);
        TextView tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_nick_name.setText(userInfo.nickname);
        TextView tv_company = (TextView) findViewById(R.id.tv_company);
        tv_company.setText(userInfo.company);
        TextView tv_duty = (TextView) findViewById(R.id.tv_duty);
        tv_duty.setText("职务: " + userInfo.duty);

    }

    @Override
    public void inflateRewardView(UserHomePageInfo.RewardAskInfo rewardAsk, long userId, boolean owner) {
        LinearLayout ll_reward_container = (LinearLayout) findViewById(R.id.ll_reward_container);
        TextView tv_reward_nothing = (TextView) findViewById(R.id.tv_reward_nothing);
        // A null rewardAsk means there is nothing to show, so the placeholder text replaces the
        // whole reward block.
        if (rewardAsk == null) {
            ll_reward_container.setVisibility(View.GONE);
            tv_reward_nothing.setVisibility(View.VISIBLE);
        } else {
            ll_reward_container.setVisibility(View.VISIBLE);
            tv_reward_nothing.setVisibility(View.GONE);
            TextView tv_more_reward = (TextView) findViewById(R.id.tv_more_reward);
            // The userId is stored as a boxed long and is unboxed again by the cast in onClick's
            // tv_more_reward case.
            tv_more_reward.setTag(userId);
            tv_more_reward.setOnClickListener(this);
            tv_more_reward.setVisibility(View.VISIBLE);

            TextSurroundIconView tsv_reward_ask_content = (TextSurroundIconView) findViewById(R.id.tsv_reward_ask_content);
            tsv_reward_ask_content.setContentMsg(rewardAsk.questionsContent);
            // onClick casts this tag to String and parses it as a long. rewardAskId must therefore
            // be a String of digits.
            tsv_reward_ask_content.setTag(rewardAsk.rewardAskId);
            tsv_reward_ask_content.setOnClickListener(this);
            LinearLayout ll_answer_container = (LinearLayout) findViewById(R.id.ll_answer_container);

            // The answer block is hidden only when both the answer text and the answer voice are
            // empty.
            if (TextUtils.isEmpty(rewardAsk.answerContent) && TextUtils.isEmpty(rewardAsk.answerVoice)) {
                ll_answer_container.setVisibility(View.GONE);
            } else {
                ll_answer_container.setVisibility(View.VISIBLE);
                ImageView iv_expert_user_pic = (ImageView) findViewById(R.id.iv_expert_user_pic);
                TextView tv_expert_nick_name = (TextView) findViewById(R.id.tv_expert_nick_name);
                ImageView iv_best_answer = (ImageView) findViewById(R.id.iv_best_answer);
                GlideApp.with(this).load(rewardAsk.getAvatarPath()).headOption().centerCrop().circleCrop().into(iv_expert_user_pic);
                tv_expert_nick_name.setText(rewardAsk.expertNickname);
                if (rewardAsk.best) {
                    iv_best_answer.setVisibility(View.VISIBLE);
                } else {
                    iv_best_answer.setVisibility(View.GONE);
                }

                // Kept in fields rather than locals because showAnswerContent uses them, including
                // when it is called later after the viewer pays to learn the answer.
                ll_reward_content_container = (LinearLayout) findViewById(R.id.ll_reward_content_container);
                ll_cover_container = (LinearLayout) findViewById(R.id.ll_cover_container);

                // The cover is shown only when all three hold: the viewer is not the owner, has
                // not learned it, and is not the answer's owner. For example, owner=false,
                // learned=false and answerOwner=true shows the answer directly.
                if (!owner && !rewardAsk.learned && !rewardAsk.answerOwner) {
                    ll_reward_content_container.setVisibility(View.GONE);
                    ll_cover_container.setVisibility(View.VISIBLE);
                    TextView tv_learn_once = (TextView) findViewById(R.id.tv_learn_once);
                    tv_learn_once.setOnClickListener(this);
                } else {
                    showAnswerContent(rewardAsk);
                }
                // rb_zan is assigned only here, on the answered path, and refreshRbZanStatus
                // depends on it. Its tag carries the whole RewardAskInfo that onClick hands to
                // praiseAdd.
                rb_zan = (RadioButton) findViewById(R.id.rb_zan);
                rb_zan.setOnClickListener(this);
                rb_zan.setTag(rewardAsk);
                rb_zan.setChecked(rewardAsk.praise);
                rb_zan.setText(rewardAsk.praiseNumber + "");

                TextView tv_learn_number = (TextView) findViewById(R.id.tv_learn_number);
                tv_learn_number.setText(rewardAsk.learnNumber + "人已学习");

                TextView tv_time = (TextView) findViewById(R.id.tv_time);
                tv_time.setText(rewardAsk.time);
            }
        }
    }

    @Override
    public void inflateFreeAskView(UserHomePageInfo.FreeAskInfo freeAsk, long userId) {
        // With a null freeAsk nothing is changed, and the layout keeps its initial state for this
        // section.
        if (freeAsk != null) {
            LinearLayout ll_free_ask_container = (LinearLayout) findViewById(R.id.ll_free_ask_container);
            ll_free_ask_container.setVisibility(View.VISIBLE);
            TextView tv_free_nothing = (TextView) findViewById(R.id.tv_free_nothing);
            tv_free_nothing.setVisibility(View.GONE);
            TextView tv_more_free = (TextView) findViewById(R.id.tv_more_free);
            tv_more_free.setOnClickListener(this);
            tv_more_free.setVisibility(View.VISIBLE);
            tv_more_free.setTag(userId);

            TextView tv_free_ask_content = (TextView) findViewById(R.id.tv_free_ask_content);
            tv_free_ask_content.setText(freeAsk.content);
            tv_free_ask_content.setTag(freeAsk.freeAskId);
            tv_free_ask_content.setOnClickListener(this);
            TextView tv_category_icon = (TextView) findViewById(R.id.tv_category_icon);
            // Every character but the last two goes on the first line, and the last two go below.
            // For example, "ABCD" gives top "AB", bottom "\nCD", shown as "AB\nCD". A type of two
            // characters or fewer stays on one line.
            String stringTop = freeAsk.type.substring(0, Math.max(0, freeAsk.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? freeAsk.type : "\n" + freeAsk.type.substring(stringTop.length());
            tv_category_icon.setText(stringTop + stringBottom);
            tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(freeAsk.typeCode, true));

            TextView tv_read_count = (TextView) findViewById(R.id.tv_read_count);
            tv_read_count.setText(freeAsk.readNumber + "");

            TextView tv_answer_number = (TextView) findViewById(R.id.tv_answer_number);
            tv_answer_number.setText(freeAsk.answerNumber + "");

            TextView tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
            tv_publish_time.setText(freeAsk.time);
        }
    }

    /**
     * Shows up to three comma-separated photo names as images and turns each name into a file URL.
     * Each ImageView gets the same path array as a tag so a click can open the full gallery. A
     * null or empty string leaves the container and images as they were.
     */
    private void showImagesFun(String photos, View imagesContainer, ImageView[] imageViews) {
        if (photos != null && photos.length() > 0) {
            imagesContainer.setVisibility(View.VISIBLE);
            String[] imagePaths = photos.split(",");
            // There are only three image views, so any names past the third are dropped. For
            // example, "a,b,c,d" keeps a, b and c.
            if (imagePaths.length > 3) {
                imagePaths = Arrays.copyOf(imagePaths, 3);
            }
            // Cases fall through so every image up to the count is shown
            switch (imagePaths.length) {
                // The cases fall through from the highest index down. Each one rewrites its own
                // entry of imagePaths into a URL in place, and all views share one array object.
                // So by the time any image is clicked, its tag holds the converted URLs.
                case 3:
                    imageViews[2].setVisibility(View.VISIBLE);
                    imagePaths[2] = DianWenConstants.createOssFileUrl("dwsoft-rewardask", imagePaths[2]);
                    imageViews[2].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[2]).imageOption().into(imageViews[2]);
                case 2:
                    imageViews[1].setVisibility(View.VISIBLE);
                    imagePaths[1] = DianWenConstants.createOssFileUrl("dwsoft-rewardask", imagePaths[1]);
                    imageViews[1].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[1]).imageOption().into(imageViews[1]);
                case 1:
                    imageViews[0].setVisibility(View.VISIBLE);
                    imagePaths[0] = DianWenConstants.createOssFileUrl("dwsoft-rewardask", imagePaths[0]);
                    imageViews[0].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[0]).imageOption().into(imageViews[0]);
                    break;
                // Reached when the split gives zero parts, as with "," alone. The container is
                // then visible but no image is shown.
                default:
                    break;
            }
        }
    }

    /**
     * The userId extra put here is what the presenter receives through getIntent in onCreate.
     */
    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Updates the like state from refreshed data. It uses rb_zan, so it needs inflateRewardView to
     * have taken its answered path first.
     */
    @Override
    public void refreshRbZanStatus(UserHomePageInfo.RewardAskInfo rewardAnswer) {
        rb_zan.setChecked(rewardAnswer.praise);
        rb_zan.setText(rewardAnswer.praiseNumber + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_learn_once:
                // The learn result returns through onActivityResult, which forwards it to the
                // presenter.
                userHomePagePresenter.learnOnce(this);
                break;
            case R.id.rb_zan:
                UserHomePageInfo.RewardAskInfo rewardAskInfo = (UserHomePageInfo.RewardAskInfo) v.getTag();
                userHomePagePresenter.praiseAdd(rewardAskInfo);
                break;
            case R.id.tv_answer_content:
            case R.id.tsv_reward_ask_content:
                String rewardAskId = (String) v.getTag();
                RewardAskDetailActivity.startActivity(this, Long.parseLong(rewardAskId));
                break;
            case R.id.tv_free_ask_content:
                String freeAskId = (String) v.getTag();
                FreeAskDetailActivity.startActivity(this, Long.parseLong(freeAskId));
                break;
            case R.id.tv_more_reward:
                // The tag was stored as a boxed long in inflateRewardView, so this cast unboxes
                // it.
                long uId = (long) v.getTag();
                MoreRewardAskActivity.startActivity(this, "" + uId, "UserHomePage");
                break;
            case R.id.tv_more_free:
                long userId = (long) v.getTag();
                MoreFreeAskActivity.startActivity(this, "" + userId);
                break;
            case R.id.vpav_voice:
                VoicePlayAnimView vpav_voice = (VoicePlayAnimView) v;
                // Only one voice plays at a time: a still-running previous view is stopped before
                // the new one takes its place.
                if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
                    voicePlayAnimViewPrevious.stopPlayVoice();
                }
                // The view is stored before the permission check. When permission has to be
                // requested, onRequestPermissionsResult then plays this same view. The tag holds
                // the answerVoice value set in showAnswerContent.
                voicePlayAnimViewPrevious = vpav_voice;
                if (PermissionUtils.checkPermission(this, playVoiceNeedPermission, REQUEST_CODE_PLAY_VOICE_PERMISSION)) {
                    voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-rewardask");
                }
                break;
            // Each image passes its own index as the start position together with the full shared
            // URL array, so the viewer opens at the tapped picture.
            case R.id.iv_answer_image_0:
                String[] path = (String[]) v.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) v, Arrays.asList(path), 0);
                break;
            case R.id.iv_answer_image_1:
                String[] path1 = (String[]) v.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) v, Arrays.asList(path1), 1);
                break;
            case R.id.iv_answer_image_2:
                String[] path2 = (String[]) v.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) v, Arrays.asList(path2), 2);
                break;
            default:

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null result from handleRequestPermissionsResult means every permission was granted.
        // The stored voice view is then played as if the tap had succeeded the first time.
        // Otherwise a dialog explains that voice playback needs storage access.
        if (requestCode == REQUEST_CODE_PLAY_VOICE_PERMISSION) {
            String[] unGrantPermissions = PermissionUtils.handleRequestPermissionsResult(this, permissions, grantResults);
            if (unGrantPermissions == null) {
                voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-rewardask");
            } else {
                showPermissionDeniedDialog("请开启 存储权限，否则语音将无法正常播放！");
            }
        }

    }

    @Override
    public void showAnswerContent(UserHomePageInfo.RewardAskInfo rewardAsk) {
        // Relies on the container fields assigned in inflateRewardView.
        ll_reward_content_container.setVisibility(View.VISIBLE);
        ll_cover_container.setVisibility(View.GONE);
        LinearLayout ll_voice_container = (LinearLayout) findViewById(R.id.ll_voice_container);

        TextView tv_answer_content = (TextView) findViewById(R.id.tv_answer_content);
        // Text is shown only when there is text and no voice. When both are present the voice
        // player is shown instead.
        if (!TextUtils.isEmpty(rewardAsk.answerContent) && TextUtils.isEmpty(rewardAsk.answerVoice)) {
            ll_voice_container.setVisibility(View.GONE);
            tv_answer_content.setVisibility(View.VISIBLE);
            tv_answer_content.setText(rewardAsk.answerContent);
            tv_answer_content.setTag(rewardAsk.rewardAskId);
            tv_answer_content.setOnClickListener(this);
        } else {
            ll_voice_container.setVisibility(View.VISIBLE);
            tv_answer_content.setVisibility(View.GONE);
            VoicePlayAnimView vpav_voice = (VoicePlayAnimView) findViewById(R.id.vpav_voice);
            vpav_voice.setTag(rewardAsk.answerVoice);
            vpav_voice.setOnClickListener(this);

            TextView tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
            tv_voice_time.setText(DianWenConstants.formatTime(rewardAsk.answerVoice));
        }

        LinearLayout ll_ask_images_container = (LinearLayout) findViewById(R.id.ll_ask_images_container);
        ImageView iv_answer_image_0 = (ImageView) findViewById(R.id.iv_answer_image_0);
        iv_answer_image_0.setOnClickListener(this);
        ImageView iv_answer_image_1 = (ImageView) findViewById(R.id.iv_answer_image_1);
        iv_answer_image_1.setOnClickListener(this);
        ImageView iv_answer_image_2 = (ImageView) findViewById(R.id.iv_answer_image_2);
        iv_answer_image_2.setOnClickListener(this);

        ImageView[] imageViews = new ImageView[]{iv_answer_image_0, iv_answer_image_1, iv_answer_image_2};

        showImagesFun(rewardAsk.answerPhotos, ll_ask_images_container, imageViews);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the presenter. super is not called here.
        userHomePagePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLearnOnceError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached first, and then any voice still tied to the last tapped view
        // is stopped.
        userHomePagePresenter.detachView();
        if (voicePlayAnimViewPrevious != null) {
            voicePlayAnimViewPrevious.stopPlayVoice();
        }
    }
}
