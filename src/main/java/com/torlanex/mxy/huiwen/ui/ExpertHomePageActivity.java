/*
 * Shows an expert's profile page: header details, a comma-separated business grid, the latest
 * reward question with its answer, and the latest case analysis. The activity is the passive view
 * of an MVP pair. onCreate builds the layout, then hands itself and the launching Intent to
 * ExpertHomePagePresenter, which loads the data and calls back the inflate methods. Clicks from
 * every interactive view arrive at one listener, which forwards them to the presenter, opens
 * another screen or plays a voice clip. Each clickable view carries its payload as a tag set
 * during inflation, and starting a new clip stops the previously tapped one.
 */
package com.torlanex.mxy.huiwen.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.CaseAnalysisInfo;
import com.torlanex.mxy.huiwen.bean.CaseListItem;
import com.torlanex.mxy.huiwen.bean.ExpertHomePageInfo;
import com.torlanex.mxy.huiwen.contract.ExpertHomePageContract;
import com.torlanex.mxy.huiwen.presenter.ExpertHomePagePresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.CircleImageView;
import com.torlanex.mxy.huiwen.widgets.DrawableCenterCheckBox;
import com.torlanex.mxy.huiwen.widgets.GridDivider;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;
import com.torlanex.mxy.huiwen.widgets.VoicePlayAnimView;

import java.util.Arrays;
import java.util.List;

public class ExpertHomePageActivity extends BaseActivity implements ExpertHomePageContract.View, View.OnClickListener {

    /**
     * Follow toggle, and also the anchor view for every Snackbar from showOtherError, so it must
     * be looked up in initView before any error can be reported.
     */
    private DrawableCenterCheckBox dccb_followed;
    /**
     * Assigned only through setPresenter; onCreate does not store the presenter it constructs, so
     * onActivityResult, onClick and onDestroy rely on that callback having run.
     */
    private ExpertHomePageContract.Presenter expertHomePagePresenter;
    /**
     * Answer-content and cover containers are looked up in inflateRewardView and then toggled by
     * showAnswerContent, so showAnswerContent must not run before that lookup.
     */
    private LinearLayout ll_reward_content_container;
    private LinearLayout ll_cover_container;
    /**
     * Kept so refreshRbZanStatus can update the praise button; it is non-null only after
     * inflateRewardView has received a non-null reward question.
     */
    private RadioButton rb_zan;
    /**
     * The voice view bound in the voice-answer branch of showAnswerContent; the permission
     * callback plays from this view.
     */
    private VoicePlayAnimView vpav_voice;
    /**
     * The last voice view the user tapped; it is stopped before another clip starts and again in
     * onDestroy.
     */
    private VoicePlayAnimView voicePlayAnimViewPrevious;
    /**
     * Identifies the storage-permission request so onRequestPermissionsResult can tell its result
     * apart from others.
     */
    private final int REQUEST_CODE_PLAY_VOICE_PERMISSION = 0x331;
    public final String[] playVoiceNeedPermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar and the follow toggle are set up before the presenter is built, so both
        // exist before any presenter callback reaches this view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_home_page);
        initToolbar();
        initView();
        new ExpertHomePagePresenter(this, getIntent());
    }

    private void initView() {
        dccb_followed = findViewById(R.id.dccb_followed);
    }

    private void initToolbar() {
        // Replaces the default title with a white back arrow; getSupportActionBar returns the
        // toolbar that was just installed.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.icon_back_white);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public static void startActivity(Context context, long expertId) {
        // The expert id travels as a long extra under "expertId", and the whole Intent is passed
        // to the presenter in onCreate.
        Intent intent = new Intent(context, ExpertHomePageActivity.class);
        intent.putExtra("expertId", expertId);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens opened through the presenter are routed back to it for handling.
        expertHomePagePresenter.handleOnActivityResult(requestCode
                , resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The view id selects the action, and any payload is read from a tag that the inflate
        // methods attached to that view.
        switch (view.getId()) {
            case R.id.dccb_followed:
                // The checkbox has already toggled when onClick runs, so isChecked is the state
                // the user asked for; going from unchecked to checked means follow.
                CheckBox checkBox = (CheckBox) view;
                expertHomePagePresenter.followOrUnFollow(this, checkBox.isChecked());
                break;
            case R.id.rb_zan:
                // The tag is the whole RewardAskInfo attached in inflateRewardView, not just an
                // id.
                ExpertHomePageInfo.RewardAskInfo rewardAskInfo = (ExpertHomePageInfo.RewardAskInfo) view.getTag();
                expertHomePagePresenter.praiseAdd(this, rewardAskInfo);
                break;
            case R.id.tv_learn_once:
                // Learning is attempted only for a logged-in user; otherwise this tap does nothing
                // here. The tag is the answerId boxed as a Long and is passed on as its decimal
                // string, so 42 becomes "42".
                if (UserInfoManager.getsInstance().isLogin(this)) {
                    long answerId = (long) view.getTag();
                    expertHomePagePresenter.learnOnce(this, "" + answerId);
                }
                break;
            case R.id.tv_answer_content:
            case R.id.tsv_reward_ask_content:
                // Both views carry the boxed rewardAskId set in inflateRewardView.
                RewardAskDetailActivity.startActivity(this, (long) view.getTag());
                break;
            // Both "more" links leave the target screen and its arguments to the presenter.
            case R.id.tv_more_case_analysis:
                expertHomePagePresenter.toMoreCaseAnalysisActivity(this);
                break;
            case R.id.tv_more_reward:
                expertHomePagePresenter.toMoreRewardAskActivity(this);
                break;
            case R.id.ll_title_container:
                // The tag is the CaseListItem copied from CaseAnalysisInfo in
                // inflateCaseAnalysisView.
                CaseListItem caseListItem = (CaseListItem) view.getTag();
                ExpertCaseAnalysisActivity.startActivity(this, caseListItem);
                break;
            case R.id.tv_consult_price:
                expertHomePagePresenter.consult(this);
                break;
            case R.id.iv_answer_image_0:
                // All three image slots share one tagged array of full URLs, and each case only
                // picks the start index, so tapping slot 1 opens the viewer at the second image.
                String[] pathArray0 = (String[]) view.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) view, Arrays.asList(pathArray0), 0);
                break;
            case R.id.iv_answer_image_1:
                String[] pathArray1 = (String[]) view.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) view, Arrays.asList(pathArray1), 1);
                break;
            case R.id.iv_answer_image_2:
                String[] pathArray2 = (String[]) view.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) view, Arrays.asList(pathArray2), 2);
                break;
            case R.id.vpav_voice:
                // The previous clip is stopped first, and this view is remembered even while
                // permission is still missing, so onDestroy can stop it later.
                VoicePlayAnimView voicePlayAnimView = (VoicePlayAnimView) view;
                if (voicePlayAnimViewPrevious != null) {
                    voicePlayAnimViewPrevious.stopPlayVoice();
                }
                voicePlayAnimViewPrevious = voicePlayAnimView;
                // When the check reports the permissions as held, playback starts at once with the
                // voice path taken from the tag; otherwise playback waits for
                // onRequestPermissionsResult.
                if (PermissionUtils.checkPermission(this, playVoiceNeedPermission, REQUEST_CODE_PLAY_VOICE_PERMISSION)) { //声音播放要请求 存储权限
                    voicePlayAnimView.startPlayVoice((String) voicePlayAnimView.getTag(), "dwsoft-rewardask");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PLAY_VOICE_PERMISSION) { // 播放语音请求的是 存储权限
            // A null return means no permission remains to ask for, so the clip plays from
            // vpav_voice; any remaining permissions lead to the dialog instead.
            String[] permissionRequestAgain = PermissionUtils.handleRequestPermissionsResult(this, permissions, grantResults);
            if (permissionRequestAgain == null) {
                vpav_voice.startPlayVoice((String) vpav_voice.getTag(), "dwsoft-rewardask");
            } else {
                showPermissionDeniedDialog("请开启 存储权限，否则语音将无法正常播放！");
            }
        }
    }

    @Override
    public void setPresenter(ExpertHomePageContract.Presenter presenter) {
        this.expertHomePagePresenter = presenter;
    }

    @Override
    public void showOtherError(String message) {
        Snackbar.make(dccb_followed, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setFollowBtStatus(boolean success) {
        // The checked state and the label always move together: true shows the unfollow label and
        // false the follow label.
        dccb_followed.setChecked(success);
        if (success) {
            dccb_followed.setText("取消关注");
        } else {
            dccb_followed.setText("我要关注");
        }
    }

    @Override
    public void showGetHomePageInfoError(String message) {
        showOtherError(message);
    }

    @Override
    public void inflateExpertInfoView(ExpertHomePageInfo.ExpertInfo userInfo) {
        CircleImageView civ_user_pic = findViewById(R.id.civ_user_pic);
        GlideApp.with(this).load(userInfo.getAvatarPath()).centerCrop().headOption().into(civ_user_pic);

        TextView tv_expert_nick_name = findViewById(R.id.tv_expert_nick_name);
        tv_expert_nick_name.setText(userInfo.nickname);

        // Honor is shown only when non-empty; otherwise the view keeps whatever visibility its
        // layout gives it.
        if (!TextUtils.isEmpty(userInfo.honor)) {
            TextView tv_honor = findViewById(R.id.tv_honor);
            tv_honor.setText(userInfo.honor);
            tv_honor.setVisibility(View.VISIBLE);
        }

        TextView tv_company = findViewById(R.id.tv_company);
        tv_company.setText(userInfo.company);

        TextView tv_duty = findViewById(R.id.tv_duty);
        tv_duty.setText("职位：" + userInfo.duty);

        TextView tv_certified_names = findViewById(R.id.tv_certified_names);
        tv_certified_names.setText(userInfo.certifiedNames);

        TextView tv_answer_number = findViewById(R.id.tv_answer_number);
        // Counts are concatenated as they are, so an answerNumber of 12 shows "抢答：12"; the two
        // counters below follow the same pattern.
        tv_answer_number.setText("抢答：" + userInfo.answerNumber);

        TextView tv_accept_consult_number = findViewById(R.id.tv_accept_consult_number);
        tv_accept_consult_number.setText("接受咨询：" + userInfo.acceptConsultNumber);

        TextView tv_case_analysis_number = findViewById(R.id.tv_case_analysis_number);
        tv_case_analysis_number.setText("案例详解：" + userInfo.caseAnalysisNumber);

        TextView tv_intro = findViewById(R.id.tv_intro);
        tv_intro.setText(userInfo.intro);

        inflateBusinessGrid(userInfo.business);

        // The follow toggle becomes clickable only once real data has arrived, and its starting
        // state and label both come from userInfo.followed.
        dccb_followed.setChecked(userInfo.followed);
        dccb_followed.setClickable(true);
        dccb_followed.setOnClickListener(this);
        setFollowBtStatus(userInfo.followed);

        TextView tv_consult_price = findViewById(R.id.tv_consult_price);
        tv_consult_price.setOnClickListener(this);
        // The price is concatenated unformatted, so a consultPrice of 50 shows "¥50咨询"; tapping it
        // goes to presenter.consult.
        tv_consult_price.setText("¥" + userInfo.consultPrice + "咨询");
    }

    private void inflateBusinessGrid(String business) {
        // Splits the comma list into grid cells, four per row. For example, "tax,audit,law" gives
        // three cells on one row, while an empty or null string leaves the grid without an
        // adapter.
        if (!TextUtils.isEmpty(business)) {
            String[] businessArray = business.split(",");
            List<String> businessList = Arrays.asList(businessArray);

            RecyclerView rv_business = findViewById(R.id.rv_business);
            rv_business.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            rv_business.addItemDecoration(new GridDivider(Utils.dp2px(this, 10)
                    , 0, 0, Utils.dp2px(this, 13)));
            rv_business.setAdapter(new BusinessAdapter(businessList));
        }
    }

    @Override
    public void inflateRewardView(ExpertHomePageInfo.RewardAskInfo rewardAsk
            , ExpertHomePageInfo.ExpertInfo expertInfo, boolean owner, long expertId) {
        // 悬赏题
        LinearLayout ll_reward_container = findViewById(R.id.ll_reward_container);
        TextView tv_reward_nothing = findViewById(R.id.tv_reward_nothing);
        // A null question hides the section and shows the placeholder text. Otherwise it shows the
        // question, the expert's own avatar and name as the answerer, the best-answer badge, and
        // then either the answer or the cover.
        if (rewardAsk == null) {
            ll_reward_container.setVisibility(View.GONE);
            tv_reward_nothing.setVisibility(View.VISIBLE);
        } else {
            ll_reward_container.setVisibility(View.VISIBLE);
            tv_reward_nothing.setVisibility(View.GONE);
            TextView tv_more_reward = findViewById(R.id.tv_more_reward);
            tv_more_reward.setTag(expertId);
            tv_more_reward.setOnClickListener(this);
            tv_more_reward.setVisibility(View.VISIBLE);

            //显示题目
            TextSurroundIconView tsv_reward_ask_content = findViewById(R.id.tsv_reward_ask_content);
            tsv_reward_ask_content.setContentMsg(rewardAsk.questionsContent);
            tsv_reward_ask_content.setTag(rewardAsk.rewardAskId);
            tsv_reward_ask_content.setOnClickListener(this);
            // 专家自己的信息
            ImageView iv_expert_user_pic = findViewById(R.id.iv_expert_user_pic);
            TextView tv_answer_expert_nick_name = findViewById(R.id.tv_answer_expert_nick_name);
            ImageView iv_best_answer = findViewById(R.id.iv_best_answer);
            GlideApp.with(this).load(expertInfo.getAvatarPath()).headOption().centerCrop().circleCrop().into(iv_expert_user_pic);
            tv_answer_expert_nick_name.setText(expertInfo.nickname);
            // 是否是最佳答案
            if (rewardAsk.best) {
                iv_best_answer.setVisibility(View.VISIBLE);
            } else {
                iv_best_answer.setVisibility(View.GONE);
            }

            // 显示答案
            ll_reward_content_container = findViewById(R.id.ll_reward_content_container);
            ll_cover_container = findViewById(R.id.ll_cover_container);
            // The answer is shown to the owner or to a user who has already learned it; anyone
            // else sees the cover, whose button carries answerId for learnOnce.
            if (owner || rewardAsk.learned) {
                // 本人或已学习过
                showAnswerContent(rewardAsk);
            } else {
                // 没学习过 显示遮罩
                ll_reward_content_container.setVisibility(View.GONE);
                ll_cover_container.setVisibility(View.VISIBLE);
                TextView tv_learn_once = findViewById(R.id.tv_learn_once);
                tv_learn_once.setTag(rewardAsk.answerId);
                tv_learn_once.setOnClickListener(this);
            }

            // The button keeps the whole RewardAskInfo as its tag so praiseAdd receives the
            // record. Its checked state and label come from praise and praiseNumber, so a count of
            // 7 shows "7".
            rb_zan = findViewById(R.id.rb_zan);
            rb_zan.setOnClickListener(this);
            rb_zan.setTag(rewardAsk);
            rb_zan.setChecked(rewardAsk.praise);
            rb_zan.setText(rewardAsk.praiseNumber + "");
            // 学习人数
            TextView tv_learn_number = findViewById(R.id.tv_learn_number);
            tv_learn_number.setText(rewardAsk.learnNumber + "人已学习");
            // 时间
            TextView tv_time = findViewById(R.id.tv_time);
            tv_time.setText(rewardAsk.time);
        }
    }

    @Override
    public void refreshRbZanStatus(ExpertHomePageInfo.RewardAskInfo rewardAnswer) {
        // Valid only after inflateRewardView has bound rb_zan; it redraws from the record the
        // presenter passes back.
        rb_zan.setChecked(rewardAnswer.praise);
        rb_zan.setText(rewardAnswer.praiseNumber + "");
    }

    private void showAnswerContent(ExpertHomePageInfo.RewardAskInfo rewardAsk) {
        // Returns without changes when the record is null or has neither text nor voice, leaving
        // the cover and content containers as they were.
        if (rewardAsk == null) {
            return;
        }
        if (TextUtils.isEmpty(rewardAsk.answerContent) && TextUtils.isEmpty(rewardAsk.answerVoice)) { // 答案文字和语音都为空时不显示
            return;
        }
        ll_reward_content_container.setVisibility(View.VISIBLE);
        ll_cover_container.setVisibility(View.GONE);
        // 文字答案
        LinearLayout ll_voice_container = findViewById(R.id.ll_voice_container);
        TextView tv_answer_content = findViewById(R.id.tv_answer_content);
        // Text is shown only when there is no voice. Any non-empty answerVoice selects the voice
        // branch even if text exists, so a text answer with a voice path shows only the player.
        if (!TextUtils.isEmpty(rewardAsk.answerContent) && TextUtils.isEmpty(rewardAsk.answerVoice)) {
            ll_voice_container.setVisibility(View.GONE);
            tv_answer_content.setVisibility(View.VISIBLE);
            tv_answer_content.setText(rewardAsk.answerContent);
            tv_answer_content.setTag(rewardAsk.rewardAskId);
            tv_answer_content.setOnClickListener(this);
        } else {// 语音答案
            ll_voice_container.setVisibility(View.VISIBLE);
            tv_answer_content.setVisibility(View.GONE);
            vpav_voice = findViewById(R.id.vpav_voice);
            vpav_voice.setTag(rewardAsk.answerVoice);
            vpav_voice.setOnClickListener(this);
            TextView tv_voice_time = findViewById(R.id.tv_voice_time);
            tv_voice_time.setText(DianWenConstants.formatTime(rewardAsk.answerVoice));
        }

        //答案图片
        LinearLayout ll_ask_images_container = findViewById(R.id.ll_ask_images_container);
        // All three slots get the listener regardless of how many images exist; showImagesFun
        // decides which of them become visible.
        ImageView iv_answer_image_0 = findViewById(R.id.iv_answer_image_0);
        iv_answer_image_0.setOnClickListener(this);
        ImageView iv_answer_image_1 = findViewById(R.id.iv_answer_image_1);
        iv_answer_image_1.setOnClickListener(this);
        ImageView iv_answer_image_2 = findViewById(R.id.iv_answer_image_2);
        iv_answer_image_2.setOnClickListener(this);
        ImageView[] imageViews = new ImageView[]{iv_answer_image_0, iv_answer_image_1, iv_answer_image_2};
        showImagesFun(rewardAsk.answerPhotos, ll_ask_images_container, imageViews);
    }

    private void showImagesFun(String photos, View imagesContainer, ImageView[] imageViews) {
        // A null or empty photo string leaves the image container's visibility unchanged.
        if (photos != null && photos.length() > 0) {
            imagesContainer.setVisibility(View.VISIBLE);
            // 最多显示 3 张，超过时不显示
            String[] pathArray = photos.split(",");
            // Only case 1 ends with a break, so a count of n fills slots n-1 down to 0. For "a,b",
            // case 2 turns pathArray[1] into a full URL and loads slot 1, then case 1 does the
            // same for index 0. Every slot's tag is the same array object, converted in place, so
            // after the switch each tag holds full URLs for all images.
            switch (pathArray.length) {
                case 3:
                    imageViews[2].setVisibility(View.VISIBLE);
                    pathArray[2] = DianWenConstants.createOssFileUrl("dwsoft-rewardask", pathArray[2]);
                    imageViews[2].setTag(R.id.glide_image_tag, pathArray);
                    GlideApp.with(this).load(pathArray[2]).imageOption().into(imageViews[2]);
                case 2:
                    imageViews[1].setVisibility(View.VISIBLE);
                    pathArray[1] = DianWenConstants.createOssFileUrl("dwsoft-rewardask", pathArray[1]);
                    imageViews[1].setTag(R.id.glide_image_tag, pathArray);
                    GlideApp.with(this).load(pathArray[1]).imageOption().into(imageViews[1]);
                case 1:
                    imageViews[0].setVisibility(View.VISIBLE);
                    pathArray[0] = DianWenConstants.createOssFileUrl("dwsoft-rewardask", pathArray[0]);
                    imageViews[0].setTag(R.id.glide_image_tag, pathArray);
                    GlideApp.with(this).load(pathArray[0]).imageOption().into(imageViews[0]);
                    break;
            }
        }
    }

    @Override
    public void inflateCaseAnalysisView(CaseAnalysisInfo caseAnalysis) {
        LinearLayout ll_case_analysis_container = findViewById(R.id.ll_case_analysis_container);
        TextView tv_case_analysis_nothing = findViewById(R.id.tv_case_analysis_nothing);
        // A null analysis shows the placeholder text. Otherwise it fills the card and builds a
        // CaseListItem copy that the title click passes to the detail screen.
        if (caseAnalysis == null) {
            ll_case_analysis_container.setVisibility(View.GONE);
            tv_case_analysis_nothing.setVisibility(View.VISIBLE);
        } else {
            ll_case_analysis_container.setVisibility(View.VISIBLE);
            tv_case_analysis_nothing.setVisibility(View.GONE);
            TextView tv_more_case_analysis = findViewById(R.id.tv_more_case_analysis);
            tv_more_case_analysis.setVisibility(View.VISIBLE);
            tv_more_case_analysis.setOnClickListener(this);
            // The copy renames fields: analysisNumber takes analysisWords and words takes
            // caseWords, while the other fields keep their names.
            CaseListItem caseListItem = new CaseListItem();
            caseListItem.typeCode = caseAnalysis.typeCode;
            caseListItem.type = caseAnalysis.type;
            caseListItem.caseId = caseAnalysis.caseId;
            caseListItem.analysisNumber = caseAnalysis.analysisWords;
            caseListItem.createTime = caseAnalysis.createTime;
            caseListItem.title = caseAnalysis.title;
            caseListItem.readingTime = caseAnalysis.readingTime;
            caseListItem.words = caseAnalysis.caseWords;

            LinearLayout ll_title_container = findViewById(R.id.ll_title_container);
            ll_title_container.setOnClickListener(this);
            ll_title_container.setTag(caseListItem);
            // 标题
            TextView tv_case_title = findViewById(R.id.tv_case_title);
            tv_case_title.setText(caseAnalysis.title);
            // 左边的 icon
            TextView tv_category_icon = findViewById(R.id.tv_category_icon);
            // The icon background is chosen from typeCode, and the text drawn on it comes from
            // type below.
            tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(caseAnalysis.typeCode, true));
            if (!TextUtils.isEmpty(caseAnalysis.type)) {
                // Splits the category name so its last two characters go on a second line. For
                // example, a four-character type "ABCD" gives stringTop "AB" and stringBottom
                // "\nCD", so the text is "AB\nCD". A type of two characters or fewer stays on one line.
                String stringTop = caseListItem.type.substring(0, Math.max(0, caseListItem.type.length() - 2));
                String stringBottom = stringTop.isEmpty() ? caseListItem.type : "\n" + caseListItem.type.substring(stringTop.length());
                tv_category_icon.setText(stringTop + stringBottom);
            }
            // 字数
            TextView tv_word_count = findViewById(R.id.tv_word_count);
            tv_word_count.setText("字数: " + caseAnalysis.caseWords);
            // 预计阅读时间
            TextView tv_read_time = findViewById(R.id.tv_read_time);
            tv_read_time.setText("预计阅读时间: " + caseAnalysis.readingTime);
            // 发布时间
            TextView tv_publish_time = findViewById(R.id.tv_publish_time);
            tv_publish_time.setText("发布时间: " + caseAnalysis.createTime);
            // 简介
            TextView tv_analysis_intro = findViewById(R.id.tv_analysis_intro);
            tv_analysis_intro.setText(caseAnalysis.intro);
            // 赞
            RadioButton rb_zan_analysis = findViewById(R.id.rb_zan_analysis);
            // This praise button only displays the count; no listener is attached to it here.
            rb_zan_analysis.setText(caseAnalysis.praiseNumber + "");
            // 价格
            TextView tv_price = findViewById(R.id.tv_price);
            tv_price.setText("售价：" + caseAnalysis.price + "元");
            // 详解字数
            TextView tv_analysis_words = findViewById(R.id.tv_analysis_words);
            tv_analysis_words.setText("详解字数：" + caseAnalysis.analysisWords + "字");
            // 销量
            TextView tv_sales_volume = findViewById(R.id.tv_sales_volume);
            tv_sales_volume.setText("销量：" + caseAnalysis.salesVolume);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter detaches after super.onDestroy, and the clip the user last started is
        // stopped so it does not keep playing after the screen closes.
        super.onDestroy();
        expertHomePagePresenter.detachView();
        if (voicePlayAnimViewPrevious != null) {
            voicePlayAnimViewPrevious.stopPlayVoice();
        }
    }

    /**
     * Adapter for the business grid; its list is fixed at construction and each entry is one cell.
     */
    class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder> {
        private List<String> businessList;

        public BusinessAdapter(List<String> businessList) {
            this.businessList = businessList;
        }

        @Override
        public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root must be a TextView, because the holder casts the inflated
            // view directly.
            View textView = LayoutInflater.from(ExpertHomePageActivity.this).inflate(R.layout.item_expert_business_layout, parent, false);
            return new BusinessViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(BusinessViewHolder holder, int position) {
            holder.textView.setText(businessList.get(position));
        }

        @Override
        public int getItemCount() {
            return businessList.size();
        }

        class BusinessViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public BusinessViewHolder(View itemView) {
                super(itemView);
                // A layout whose root is not a TextView would make this cast throw
                // ClassCastException.
                textView = (TextView) itemView;
            }
        }

    }
}
