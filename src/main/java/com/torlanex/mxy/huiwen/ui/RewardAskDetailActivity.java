/*
 * Shows one paid question with its asker, category badge, amount, remaining time and up to three
 * photos, followed by a list of answers. The activity builds its views, then creates the presenter
 * from the launching Intent. The presenter pushes data back through the view callbacks,
 * initViewData first, and these fill the header and create or refresh the nested answer adapter.
 * User actions on the header and on answer rows are turned into presenter calls such as answer,
 * setBestAnswer, learnOnce and praiseAdd. Voice playback state lives in the adapter's
 * voicePlayAnimViewPrevious field, which the activity also reads for stopping, pausing and
 * resuming after a permission grant.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeClipBounds;
import android.transition.ChangeImageTransform;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.RewardAnswer;
import com.torlanex.mxy.huiwen.bean.RewardAskDetail;
import com.torlanex.mxy.huiwen.contract.RewardAskDetailContract;
import com.torlanex.mxy.huiwen.presenter.RewardAskDetailPresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.ConfirmDialog;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;
import com.torlanex.mxy.huiwen.widgets.VoicePlayAnimView;

import java.util.Arrays;
import java.util.List;

public class RewardAskDetailActivity extends BaseQuestionDetailActivity implements RewardAskDetailContract.View, View.OnClickListener {

    /**
     * Request code passed to PermissionUtils.checkPermission when a voice row is tapped;
     * onRequestPermissionsResult matches on it to resume playback of the tapped row.
     */
    private final int REQUEST_CODE_PLAY_VOICE_PERMISSION = 814;

    private ImageView iv_user_pic;
    private TextView tv_user_nick_name;
    private TextView tv_tou_xian;
    private TextView tv_category_icon;
    private TextSurroundIconView tsiv_ask_content;
    private LinearLayout ll_ask_images_container;
    private ImageView iv_ask_image_0;
    private ImageView iv_ask_image_1;
    private ImageView iv_ask_image_2;
    /**
     * The three header photo views in order, so showImagesFun can fill them by index from the
     * comma-separated photo list.
     */
    private ImageView[] imageViews;
    private TextView tv_amount;
    private TextView tv_remaining_time;
    private LinearLayout ll_answer_container;
    private Button bt_answer;
    private TextView tv_regulation;
    private RecyclerView rv_Reward_ask_answer;

    /**
     * Filled only by setPresenter; every user action and lifecycle forward below goes through it.
     */
    private RewardAskDetailContract.Presenter rewardAskDetailPresenter;
    /**
     * Last detail handed to initViewData; setBestAnswerView searches its answers list, which is
     * the same list object the adapter shows.
     */
    private RewardAskDetail rewardAskDetail;
    /**
     * Created on the first initViewData call and reused afterwards, so later refreshes only swap
     * its list.
     */
    private RewardAskAnswerAdapter rewardAskAnswerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the layout inflation below.
        getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
        // Exit transition used when a tapped photo flies into ImageShowActivity; image, bounds and
        // clip changes together animate the shared ImageView.
        getWindow().setSharedElementExitTransition(new TransitionSet()
                .addTransition(new ChangeImageTransform())
                .addTransition(new ChangeBounds())
                .addTransition(new ChangeClipBounds()));
        setContentView(R.layout.activity_detail_reward_ask);
        initToolbar();
        initView();
        // The constructed presenter is not kept here; it reaches this activity only through
        // setPresenter, and it reads the question id from the Intent built in startActivity.
        new RewardAskDetailPresenter(this, getIntent());
    }

    private void initView() {
        iv_user_pic = findViewById(R.id.iv_user_pic);
        tv_user_nick_name = findViewById(R.id.tv_user_nick_name);
        tv_tou_xian = findViewById(R.id.tv_tou_xian);
        tv_category_icon = findViewById(R.id.tv_category_icon);
        tsiv_ask_content = findViewById(R.id.tsiv_ask_content);
        tsiv_ask_content.setIcon(R.mipmap.icon_ask);
        ll_ask_images_container = findViewById(R.id.ll_ask_images_container);
        iv_ask_image_0 = findViewById(R.id.iv_ask_image_0);
        iv_ask_image_1 = findViewById(R.id.iv_ask_image_1);
        iv_ask_image_2 = findViewById(R.id.iv_ask_image_2);
        // All three header photos share this activity's onClick, which tells them apart by view id
        // and reads the path array each one carries as a tag.
        iv_ask_image_0.setOnClickListener(this);
        iv_ask_image_1.setOnClickListener(this);
        iv_ask_image_2.setOnClickListener(this);
        imageViews = new ImageView[]{iv_ask_image_0, iv_ask_image_1, iv_ask_image_2};
        tv_amount = findViewById(R.id.tv_amount);
        tv_remaining_time = findViewById(R.id.tv_remaining_time);
        ll_answer_container = findViewById(R.id.ll_answer_container);
        bt_answer = findViewById(R.id.bt_answer);
        bt_answer.setOnClickListener(this);
        tv_regulation = findViewById(R.id.tv_regulation);
        tv_regulation.setOnClickListener(this);
        rv_Reward_ask_answer = findViewById(R.id.rv_Reward_ask_answer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_Reward_ask_answer.setLayoutManager(linearLayoutManager);
        // 设置item之间的 间隔样式
        rv_Reward_ask_answer.addItemDecoration(new LinearLayoutDivider(
                0,
                0,
                0,
                Utils.dp2px(this, 12)));
        // Auto-measure and the disabled nested scrolling below make the answer list size itself to
        // its rows instead of scrolling on its own.
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_Reward_ask_answer.setHasFixedSize(true);
        rv_Reward_ask_answer.setNestedScrollingEnabled(false);
    }

    private void initToolbar() {
        // The back view is found as a plain View because only its click is needed; onClick
        // finishes the activity for it.
        View ib_back = findViewById(R.id.bt_back);
        ib_back.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.reward_ask_string);
        TextView tv_right = findViewById(R.id.tv_right);
        // This screen has no right-hand toolbar action, so the shared toolbar's right text is
        // removed from layout.
        tv_right.setVisibility(View.GONE);
    }


    @Override
    public void setPresenter(RewardAskDetailContract.Presenter presenter) {
        rewardAskDetailPresenter = presenter;
    }

    @Override
    public void showOtherError(String msg) {
        // Short toast used directly for presenter errors and also by onAnswerFailed after it
        // restores the input dialog.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initViewData(RewardAskDetail rewardAskDetail) {
        // Stored so that setBestAnswerView can later find an answer by id in the same list the
        // adapter holds.
        this.rewardAskDetail = rewardAskDetail;
        GlideApp.with(this).load(rewardAskDetail.getAvatarPath()).headOption().circleCrop().into(iv_user_pic);
        tv_user_nick_name.setText(rewardAskDetail.nickname);
        tv_tou_xian.setText(rewardAskDetail.certifiedNames);
        if (!TextUtils.isEmpty(rewardAskDetail.type)) {
            // Splits the category name so its last two characters go on a second line; "ABCD"
            // gives top "AB" and bottom "\nCD", shown as "AB\nCD". A type of two characters or
            // fewer is shown on one line as it is.
            String stringTop = rewardAskDetail.type.substring(0, Math.max(0, rewardAskDetail.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? rewardAskDetail.type
                    : "\n" + rewardAskDetail.type.substring(stringTop.length());
            tv_category_icon.setText(stringTop + stringBottom);
        }
        // The badge background comes from typeCode, so it is set even when type is empty and the
        // text above is left untouched.
        tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(rewardAskDetail.typeCode, true));
        tsiv_ask_content.setContentMsg(rewardAskDetail.content);
        tv_amount.setText("提问金额" + rewardAskDetail.amount);
        tv_remaining_time.setText("剩余回答时间" + rewardAskDetail.remainingTime);
        // The answer bar is shown only when answering is allowed, the viewer did not ask the
        // question, and the expert check status equals 1; any other combination removes it from
        // layout.
        if (rewardAskDetail.allowedAnswer && !rewardAskDetail.owner
                && UserInfoManager.getsInstance().expertCheckStatus() == 1) {
            ll_answer_container.setVisibility(View.VISIBLE);
        } else {
            ll_answer_container.setVisibility(View.GONE);
        }
        showImagesFun(rewardAskDetail.photos, ll_ask_images_container, imageViews);

        // The owner flag is fixed when the adapter is first built; later calls only replace the
        // list through setRewardAnswers, which also notifies the RecyclerView.
        if (rewardAskAnswerAdapter == null) {
            rewardAskAnswerAdapter = new RewardAskAnswerAdapter(rewardAskDetail.answers, rewardAskDetail.owner);
            rv_Reward_ask_answer.setAdapter(rewardAskAnswerAdapter);
        } else {
            rewardAskAnswerAdapter.setRewardAnswers(rewardAskDetail.answers);
        }
    }

    /**
     * Shows up to three photos from a comma-separated list of names. Null or empty input leaves
     * the container and views as they are, so callers that reuse views must hide them first, as
     * setAnswerItem does. Each name is turned into a full file URL in place, and every filled view
     * is tagged with the same array. For "a,b" the array ends as [url(a), url(b)] on both views,
     * and a click passes that whole list plus the view's index to the image viewer.
     */
    private void showImagesFun(String photos, View imagesContainer, ImageView[] imageViews) {
        if (photos != null && photos.length() > 0) {
            imagesContainer.setVisibility(View.VISIBLE);
            String[] imagePaths = photos.split(",");
            // A list of five names is cut to its first three entries, so the switch never sees a
            // length above 3.
            if (imagePaths.length > 3) {
                imagePaths = Arrays.copyOf(imagePaths, 3);
            }
            switch (imagePaths.length) {
                // The cases fall through on purpose: three paths fill views 2, 1 and 0, and two
                // paths fill 1 and 0. Only the first three of more paths are kept.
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
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Header clicks and toolbar back are all routed here by view id; answer-row clicks go to
        // the adapter's own listener instead.
        switch (v.getId()) {
            case R.id.tv_regulation:
                WebActivity.startActivity(this, "", "file:///android_asset/answertherule.html");
                break;
            case R.id.bt_answer:
                // Any voice answer still playing is stopped and its reference cleared before the
                // answer dialog opens.
                if (rewardAskAnswerAdapter != null) {
                    if (rewardAskAnswerAdapter.voicePlayAnimViewPrevious != null) {
                        rewardAskAnswerAdapter.stopAutioPlay();
                    }
                }
                // Without a login the dialog is not shown.
                if (UserInfoManager.getsInstance().isLogin(this)) {
                    showInputDialog();
                }
                break;
            case R.id.bt_back:
                finish();
                break;
            case R.id.iv_ask_image_0:
                // The tag is the path array stored by showImagesFun; the index passed along
                // matches this view's slot so the viewer opens on the tapped photo.
                String[] path0 = (String[]) v.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) v, Arrays.asList(path0), 0);
                break;
            case R.id.iv_ask_image_1:
                String[] path1 = (String[]) v.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) v, Arrays.asList(path1), 1);
                break;
            case R.id.iv_ask_image_2:
                String[] path2 = (String[]) v.getTag(R.id.glide_image_tag);
                ImageShowActivity.startActivityTransition(this, (ImageView) v, Arrays.asList(path2), 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPublish(String content, int voiceLength, List<String> pickedImagesPath) {
        hideInputDialog();
        showLoadingView("提交数据");
        rewardAskDetailPresenter.answer(content, voiceLength, pickedImagesPath);
    }

    @Override
    public void answerComplete() {
        // Success path: the hidden dialog is now fully dismissed together with the loading view.
        dismissInputDialog();
        dismissLoadingView();
    }

    @Override
    public void onAnswerFailed(String msg) {
        // Failure path: the dialog hidden in onPublish is shown again before the error toast,
        // letting the user resubmit.
        unHideInputDialog();
        dismissLoadingView();
        showOtherError(msg);
    }

    @Override
    public void setBestAnswerView(String rewardAskAnswerId) {
        // Marks the first answer whose id matches and rebinds every row, so each row's scan in
        // onBindViewHolder now finds a best answer and hides its set-best button. An id with no
        // match leaves the list unchanged and triggers no refresh.
        for (RewardAnswer item : rewardAskDetail.answers) {
            if (item.answerId.equals(rewardAskAnswerId)) {
                item.best = true;
                rewardAskAnswerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void refreshRewardAnswerList() {
        // Used after the presenter changes answers in place, for example praise or learn state;
        // the adapter may not exist yet if no detail has arrived.
        if (rewardAskAnswerAdapter != null) {
            rewardAskAnswerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the presenter can react to screens it started, such as the
        // answer input flow.
        rewardAskDetailPresenter.handleOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void stopAudioPlay() {
        if (rewardAskAnswerAdapter != null) {
            rewardAskAnswerAdapter.stopAutioPlay();
        }
    }

    @Override
    public void pauseAudioPlay() {
        if (rewardAskAnswerAdapter != null) {
            rewardAskAnswerAdapter.pauseAudioPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so its later callbacks no longer reach this destroyed activity.
        rewardAskDetailPresenter.detachView();
    }

    /**
     * Entry point for other screens; the id travels as a long extra under "rewardAskId" and
     * reaches the presenter through getIntent in onCreate.
     */
    public static void startActivity(Context context, long rewardAskId) {
        Intent intent = new Intent(context, RewardAskDetailActivity.class);
        intent.putExtra("rewardAskId", rewardAskId);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PLAY_VOICE_PERMISSION) {
            String[] unGrantPermissions = PermissionUtils.handleRequestPermissionsResult(this, permissions, grantResults);
            if (unGrantPermissions == null) { // 所有权限都已授权
                // Resumes the row the user tapped before the permission prompt; its voice path was
                // stored as the view's tag during binding.
                rewardAskAnswerAdapter.voicePlayAnimViewPrevious.startPlayVoice(
                        (String) rewardAskAnswerAdapter.voicePlayAnimViewPrevious.getTag(), "dwsoft-rewardask");
            } else {
                showPermissionDeniedDialog("请开启 存储权限，否则语音将无法正常播放！");
            }
        }
    }

    /**
     * Answer list adapter with two row types, text and voice, sharing a common header of user
     * info, best mark, locked cover, images, praise and learn count. One listener, this adapter,
     * handles every clickable view in every row and reads the data it needs from view tags set
     * during binding.
     */
    class RewardAskAnswerAdapter extends RecyclerView.Adapter<RewardAskAnswerAdapter.BaseAnswerViewHolder>
            implements View.OnClickListener {

        private final int TEXT_TYPE = 0;
        private final int VOICE_TYPE = 1;

        private List<RewardAnswer> rewardAnswers = null;
        /**
         * True when the viewer asked the question; it unlocks every answer's content and allows
         * choosing a best answer.
         */
        private boolean owner;
        /**
         * The voice view most recently tapped; kept so a new tap can stop it, so the activity can
         * stop or pause it, and so playback can resume after a permission grant.
         */
        public VoicePlayAnimView voicePlayAnimViewPrevious;


        private RewardAskAnswerAdapter(List<RewardAnswer> rewardAnswers, boolean owner) {
            this.rewardAnswers = rewardAnswers;
            this.owner = owner;
        }

        @Override
        public BaseAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only TEXT_TYPE and VOICE_TYPE come from getItemViewType, so one of the two branches
            // always runs.
            BaseAnswerViewHolder viewHolder = null;
            if (viewType == TEXT_TYPE) {
                View view = LayoutInflater.from(RewardAskDetailActivity.this).inflate(
                        R.layout.rewardask_detail_answer_text_item_layout, parent, false);
                viewHolder = new TextAnswerViewHolder(view);
            } else if (viewType == VOICE_TYPE) {
                View view = LayoutInflater.from(RewardAskDetailActivity.this).inflate(
                        R.layout.rewardask_detail_answer_voice_item_layout, parent, false);
                viewHolder = new VoiceAnswerViewHolder(view);
            }
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(BaseAnswerViewHolder holder, int position) {
            RewardAnswer rewardAnswer = rewardAnswers.get(position);
            // Scans all answers on every bind; if any one is best, the set-best button is hidden
            // on every row.
            boolean hasBestAnswer = false;
            for (RewardAnswer item : rewardAnswers) {
                hasBestAnswer |= item.best;
            }

            setAnswerItem(rewardAnswer, hasBestAnswer, holder);

            switch (getItemViewType(position)) {
                case TEXT_TYPE:
                    TextAnswerViewHolder textAnswerViewHolder = ((TextAnswerViewHolder) holder);
                    textAnswerViewHolder.tsiv_ask_content.setIcon(R.mipmap.icon_answer);
                    textAnswerViewHolder.tsiv_ask_content.setContentMsg(rewardAnswer.content);
                    break;
                case VOICE_TYPE:
                    VoiceAnswerViewHolder voiceAnswerViewHolder = ((VoiceAnswerViewHolder) holder);
                    voiceAnswerViewHolder.tv_voice_time.setText(DianWenConstants.formatTime(rewardAnswer.voice));
                    // Rows are recycled, so playback on a reused voice view is stopped before it
                    // is given the new answer's voice path.
                    voiceAnswerViewHolder.vpav_voice.stopPlayVoice();
                    voiceAnswerViewHolder.vpav_voice.setTag(rewardAnswer.voice);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return rewardAnswers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A non-null, non-empty voice value makes the row a voice row; null or "" gives a text
            // row.
            return (rewardAnswers.get(position).voice != null && !rewardAnswers.get(position).voice.equals(""))
                    ? VOICE_TYPE : TEXT_TYPE;
        }

        /**
         * Holds the views common to both row layouts and wires each clickable one to the adapter's
         * single listener.
         */
        class BaseAnswerViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout userinfo_container;
            protected ImageView iv_user_pic;
            protected TextView tv_user_nick_name;
            protected TextView tv_vip_category;
            protected TextView tv_tou_xian;
            protected ImageView iv_best_answer;
            protected TextView tv_set_best;
            protected LinearLayout ll_content_container;
            protected LinearLayout ll_cover_container;
            protected TextView tv_learn_once;
            protected LinearLayout ll_ask_images_container;
            protected ImageView iv_answer_image_0;
            protected ImageView iv_answer_image_1;
            protected ImageView iv_answer_image_2;
            protected RadioButton rb_zan;
            protected TextView tv_learn_number;
            protected TextView tv_time;


            public BaseAnswerViewHolder(View itemView) {
                super(itemView);
                userinfo_container = itemView.findViewById(R.id.userinfo_container);
                userinfo_container.setOnClickListener(RewardAskAnswerAdapter.this);
                iv_user_pic = itemView.findViewById(R.id.iv_user_pic);
                tv_user_nick_name = itemView.findViewById(R.id.tv_user_nick_name);
                tv_vip_category = itemView.findViewById(R.id.tv_vip_category);
                tv_tou_xian = itemView.findViewById(R.id.tv_tou_xian);
                iv_best_answer = itemView.findViewById(R.id.iv_best_answer);
                tv_set_best = itemView.findViewById(R.id.tv_set_best);
                tv_set_best.setOnClickListener(RewardAskAnswerAdapter.this);
                ll_content_container = itemView.findViewById(R.id.ll_content_container);
                ll_cover_container = itemView.findViewById(R.id.ll_cover_container);
                tv_learn_once = itemView.findViewById(R.id.tv_learn_once);
                tv_learn_once.setOnClickListener(RewardAskAnswerAdapter.this);
                ll_ask_images_container = itemView.findViewById(R.id.ll_ask_images_container);
                // Every answer photo gets the same transition name so whichever one is tapped can
                // act as the shared element for ImageShowActivity.
                String share_name = getResources().getString(R.string.share_name);
                iv_answer_image_0 = itemView.findViewById(R.id.iv_answer_image_0);
                iv_answer_image_0.setTransitionName(share_name);
                iv_answer_image_0.setOnClickListener(RewardAskAnswerAdapter.this);
                iv_answer_image_1 = itemView.findViewById(R.id.iv_answer_image_1);
                iv_answer_image_1.setTransitionName(share_name);
                iv_answer_image_1.setOnClickListener(RewardAskAnswerAdapter.this);
                iv_answer_image_2 = itemView.findViewById(R.id.iv_answer_image_2);
                iv_answer_image_2.setTransitionName(share_name);
                iv_answer_image_2.setOnClickListener(RewardAskAnswerAdapter.this);
                rb_zan = itemView.findViewById(R.id.rb_zan);
                rb_zan.setOnClickListener(RewardAskAnswerAdapter.this);
                tv_learn_number = itemView.findViewById(R.id.tv_learn_number);
                tv_time = itemView.findViewById(R.id.tv_time);
            }
        }

        class TextAnswerViewHolder extends BaseAnswerViewHolder {
            public TextSurroundIconView tsiv_ask_content;

            public TextAnswerViewHolder(View itemView) {
                super(itemView);
                tsiv_ask_content = itemView.findViewById(R.id.tsiv_ask_content);
            }
        }

        class VoiceAnswerViewHolder extends BaseAnswerViewHolder {
            public VoicePlayAnimView vpav_voice;
            public TextView tv_voice_time;

            public VoiceAnswerViewHolder(View itemView) {
                super(itemView);

                vpav_voice = itemView.findViewById(R.id.vpav_voice);
                vpav_voice.setOnClickListener(RewardAskAnswerAdapter.this);
                tv_voice_time = itemView.findViewById(R.id.tv_voice_time);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userinfo_container:
                    // The tag is the answerer's userId set in setAnswerItem; it must parse as a
                    // long or Long.parseLong throws.
                    String userId = (String) v.getTag();
                    ExpertHomePageActivity.startActivity(RewardAskDetailActivity.this, Long.parseLong(userId));
                    break;
                case R.id.tv_set_best:
                    // The tag on this button is the answer id, set only while the button is
                    // visible.
                    toSetBest(v);
                    break;
                case R.id.tv_learn_once:
                    if (UserInfoManager.getsInstance().isLogin(RewardAskDetailActivity.this)) {
                        // The tag holds the whole answer, set only when its content is covered, so
                        // the presenter knows which answer to unlock.
                        RewardAnswer rewardAnswer = (RewardAnswer) v.getTag();
                        rewardAskDetailPresenter.learnOnce(RewardAskDetailActivity.this, rewardAnswer);
                    }
                    break;
                case R.id.iv_answer_image_0:
                    String[] path0 = (String[]) v.getTag(R.id.glide_image_tag);
                    ImageShowActivity.startActivityTransition(RewardAskDetailActivity.this, (ImageView) v, Arrays.asList(path0), 0);
                    break;
                case R.id.iv_answer_image_1:
                    String[] path1 = (String[]) v.getTag(R.id.glide_image_tag);
                    ImageShowActivity.startActivityTransition(RewardAskDetailActivity.this, (ImageView) v, Arrays.asList(path1), 1);
                    break;
                case R.id.iv_answer_image_2:
                    String[] path2 = (String[]) v.getTag(R.id.glide_image_tag);
                    ImageShowActivity.startActivityTransition(RewardAskDetailActivity.this, (ImageView) v, Arrays.asList(path2), 2);
                    break;
                case R.id.rb_zan:
                    // The praise button's tag is its row's answer, set on every bind.
                    rewardAskDetailPresenter.praiseAdd(RewardAskDetailActivity.this, (RewardAnswer) v.getTag());
                    break;
                case R.id.vpav_voice:
                    VoicePlayAnimView voicePlayAnimView = (VoicePlayAnimView) v;
                    // Only one voice plays at a time: a still-animating previous view is stopped
                    // before the new one is recorded.
                    if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
                        voicePlayAnimViewPrevious.stopPlayVoice();
                    }
                    voicePlayAnimViewPrevious = voicePlayAnimView;
                    // If the permission is missing, checkPermission starts a request with this
                    // code and playback waits for onRequestPermissionsResult, which plays the view
                    // recorded just above.
                    if (PermissionUtils.checkPermission(RewardAskDetailActivity.this, playVoiceNeedPermission, REQUEST_CODE_PLAY_VOICE_PERMISSION)) {
                        voicePlayAnimViewPrevious.startPlayVoice(
                                (String) voicePlayAnimViewPrevious.getTag(), "dwsoft-rewardask");
                    }
                    break;
            }
        }

        /**
         * Stops playback and forgets the view, so later stop or pause calls do nothing until
         * another row is tapped.
         */
        public void stopAutioPlay() {
            if (voicePlayAnimViewPrevious != null) {
                voicePlayAnimViewPrevious.stopPlayVoice();
                voicePlayAnimViewPrevious = null;
            }
        }

        /**
         * Unlike stopAutioPlay, the reference is kept after pausing.
         */
        public void pauseAudioPlay() {
            if (voicePlayAnimViewPrevious != null) {
                voicePlayAnimViewPrevious.pausePlay();
            }
        }

        /**
         * Asks for confirmation before sending the answer id stored on the tapped button to the
         * presenter; cancelling does nothing.
         */
        private void toSetBest(View v) {

            String msg = "请确认设置为最佳答案";

            ConfirmDialog confirmDialog = new ConfirmDialog(RewardAskDetailActivity.this, msg,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            rewardAskDetailPresenter.setBestAnswer((String) v.getTag());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            confirmDialog.show();

        }

        /**
         * Replaces the list wholesale and rebinds all rows; setBestAnswerView works only while
         * this list is the one held in rewardAskDetail.
         */
        public void setRewardAnswers(List<RewardAnswer> rewardAnswers) {
            this.rewardAnswers = rewardAnswers;
            notifyDataSetChanged();
        }

        /**
         * Fills the parts shared by text and voice rows and resets per-row visibility, since
         * recycled holders keep whatever the last answer set.
         */
        private void setAnswerItem(RewardAnswer rewardAnswer, boolean hasBestAnswer, BaseAnswerViewHolder holder) {
            holder.userinfo_container.setTag(rewardAnswer.userId);
            GlideApp.with(RewardAskDetailActivity.this).load(rewardAnswer.getAvatarPath()).headOption().circleCrop().into(holder.iv_user_pic);
            holder.tv_user_nick_name.setText(rewardAnswer.nickname);
            holder.tv_tou_xian.setText(rewardAnswer.certifiedNames);
            if (rewardAnswer.honor != null && !rewardAnswer.honor.equals("")) {
                holder.tv_vip_category.setText(rewardAnswer.honor);
                holder.tv_vip_category.setVisibility(View.VISIBLE);
            } else {
                holder.tv_vip_category.setVisibility(View.GONE);
            }
            if (rewardAnswer.best) {
                holder.iv_best_answer.setVisibility(View.VISIBLE);
            } else {
                holder.iv_best_answer.setVisibility(View.GONE);
            }
            // Set-best appears only for the question's asker and only while no answer in the list
            // is marked best.
            if (owner && !hasBestAnswer) {
                holder.tv_set_best.setVisibility(View.VISIBLE);
                holder.tv_set_best.setTag(rewardAnswer.answerId);
            } else {
                holder.tv_set_best.setVisibility(View.GONE);
            }
            // Content is visible to the asker, to the answer's author, or once the answer was
            // learned; anyone else sees the cover with its learn button.
            if (owner || rewardAnswer.owner || rewardAnswer.learned) {
                holder.ll_cover_container.setVisibility(View.GONE);
                holder.ll_content_container.setVisibility(View.VISIBLE);
            } else {
                holder.tv_learn_once.setTag(rewardAnswer);
                holder.ll_cover_container.setVisibility(View.VISIBLE);
                holder.ll_content_container.setVisibility(View.GONE);
            }
            holder.rb_zan.setChecked(rewardAnswer.praise);

            holder.rb_zan.setText(rewardAnswer.praiseNumber + "");
            holder.rb_zan.setTag(rewardAnswer);
            holder.tv_learn_number.setText(rewardAnswer.learnNumber + "人已学习");
            holder.tv_time.setText(rewardAnswer.time);
            // All image views are hidden first because showImagesFun only turns views on, and a
            // reused row may carry photos from an earlier answer.
            holder.ll_ask_images_container.setVisibility(View.GONE);
            holder.iv_answer_image_0.setVisibility(View.GONE);
            holder.iv_answer_image_1.setVisibility(View.GONE);
            holder.iv_answer_image_2.setVisibility(View.GONE);
            ImageView[] imageViews = {holder.iv_answer_image_0, holder.iv_answer_image_1, holder.iv_answer_image_2};
            showImagesFun(rewardAnswer.photos, holder.ll_ask_images_container, imageViews);
        }

    }
}
