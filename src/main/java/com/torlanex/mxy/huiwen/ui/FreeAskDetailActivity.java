/*
 * Shows one free-ask question with its answers and lets a logged-in user post an answer. onCreate
 * binds the views first, then builds a FreeAskDetailPresenter from the launching Intent. The
 * FreeAskDetailContract.View methods fill and update the screen: initViewData fills the question
 * header, up to three images and the answer list. The inner FreeAskAnswerAdapter draws each answer
 * as a text or voice row and tracks the voice view last tapped, which the activity reads to stop,
 * pause or resume playback after a permission prompt. Posting hands the input to the presenter in
 * onPublish; answerComplete and onAnswerFailed then close or restore the input dialog.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.FreeAnswer;
import com.torlanex.mxy.huiwen.bean.FreeAskDetail;
import com.torlanex.mxy.huiwen.contract.FreeAskDetailContract;
import com.torlanex.mxy.huiwen.presenter.FreeAskDetailPresenter;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.PermissionUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.TextSurroundIconView;
import com.torlanex.mxy.huiwen.widgets.VoicePlayAnimView;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 随便问详情
 */
public class FreeAskDetailActivity extends BaseQuestionDetailActivity implements FreeAskDetailContract.View, View.OnClickListener {

    private ImageView iv_user_pic;
    private TextView tv_user_nick_name;
    private TextView tv_tou_xian;
    private TextView tv_category_icon;
    private TextSurroundIconView tsiv_ask_content;
    private LinearLayout ll_ask_images_container;
    private ImageView iv_ask_image_0, iv_ask_image_1, iv_ask_image_2;
    /**
     * The three question image views in display order; index i shows the i-th photo, and the whole
     * array is passed to showImagesFun and used as the shared-element views when the viewer opens.
     */
    private ImageView[] imageViews;
    private TextView tv_read_count;
    private TextView tv_time;
    private TextView tv_answer;
    private RecyclerView rv_free_ask_answer;
    private FreeAskAnswerAdapter freeAskAnswerAdapter;

    /**
     * Assigned only in setPresenter; onPublish and onDestroy use it directly, so setPresenter must
     * have run before either.
     */
    private FreeAskDetailContract.Presenter freeAskDetailPresenter;
    /**
     * Links the permission check made when a voice row is tapped to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PLAY_VOICE_PERMISSION = 811;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_free_ask);

        initToolbar();

        // Views are bound before the presenter is created, so they are ready whenever initViewData
        // writes into these fields.
        initView();

        // The presenter gets the launching Intent, which carries the long "freeAskId" extra put by
        // startActivity; this instance is not kept here, only what setPresenter receives.
        new FreeAskDetailPresenter(this, getIntent());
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
        iv_ask_image_0.setOnClickListener(this);
        iv_ask_image_1.setOnClickListener(this);
        iv_ask_image_2.setOnClickListener(this);
        imageViews = new ImageView[]{iv_ask_image_0, iv_ask_image_1, iv_ask_image_2};
        tv_read_count = findViewById(R.id.tv_read_count);
        tv_time = findViewById(R.id.tv_time);
        rv_free_ask_answer = findViewById(R.id.rv_free_ask_answer);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_free_ask_answer.setLayoutManager(linearLayoutManager);
        // The divider's spacing is converted from 12 dp to pixels for the current screen density.
        rv_free_ask_answer.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_free_ask_answer.setHasFixedSize(true);
        rv_free_ask_answer.setNestedScrollingEnabled(false);

        tv_answer = findViewById(R.id.tv_answer);
        tv_answer.setOnClickListener(this);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.free_ask_string);
        ((TextView)findViewById(R.id.tv_right)).setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FreeAskDetailContract.Presenter presenter) {
        this.freeAskDetailPresenter = presenter;
    }

    @Override
    public void showOtherError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initViewData(FreeAskDetail freeAskDetail) {
        //头像
        GlideApp.with(this).load(freeAskDetail.getAvatarPath()).headOption().circleCrop().into(iv_user_pic);
        //昵称
        tv_user_nick_name.setText(freeAskDetail.nickname);
        //投资头衔
        tv_tou_xian.setText(freeAskDetail.certifiedNames);
        //问题分类
        if (!TextUtils.isEmpty(freeAskDetail.type)){
            // Splits the category name over two lines. For a four-character type "ABCD", stringTop
            // is "AB", stringBottom is "\nCD", and the label reads "AB" over "CD". A type of two characters or fewer stays on one line.
            String stringTop = freeAskDetail.type.substring(0, Math.max(0, freeAskDetail.type.length() - 2));
            String stringBottom = stringTop.isEmpty() ? freeAskDetail.type : "\n" + freeAskDetail.type.substring(stringTop.length());
            tv_category_icon.setText(stringTop + stringBottom);
        }
        // The background comes from typeCode even when type is empty, so a question with no
        // category name still gets its icon drawable.
        tv_category_icon.setBackgroundResource(DianWenConstants.getQuestionCategoryIcon(freeAskDetail.typeCode, true));

        //问题内容
        tsiv_ask_content.setContentMsg(freeAskDetail.content);
        //阅读数
        tv_read_count.setText(freeAskDetail.readNumber + "");
        //提问时间
        tv_time.setText(freeAskDetail.time);
        //问题图片
        showImagesFun(freeAskDetail.photos, ll_ask_images_container, imageViews);

        // The adapter is created lazily and only for a non-empty answer list; while it is null the
        // list has no adapter and stopAudioPlay and pauseAudioPlay do nothing. Once it exists,
        // later calls just swap in the new list.
        if (freeAskAnswerAdapter == null) {
            if (freeAskDetail.answers != null && freeAskDetail.answers.size() > 0) {
                freeAskAnswerAdapter = new FreeAskAnswerAdapter(freeAskDetail.answers);
                rv_free_ask_answer.setAdapter(freeAskAnswerAdapter);
            }
        } else {
            freeAskAnswerAdapter.setFreeAnswers(freeAskDetail.answers);
        }
    }

    /**
     * Shows up to three images from a comma-separated list of file names, passing each through
     * DianWenConstants.createOssFileUrl with "dwsoft-freeask" before loading it with Glide. A null
     * or empty photos string leaves the container and views as they are, so callers that reuse
     * views must hide them first, as setAnswerItem does.
     */
    private void showImagesFun(String photos, View imagesContainer, ImageView[] imageViews) {  //photos 最多3张
        if (photos != null && photos.length() > 0) {
            imagesContainer.setVisibility(View.VISIBLE);
            // Example: "a.jpg,b.jpg,c.jpg,d.jpg" splits into four names and is cut down to the
            // first three.
            String[] imagePaths = photos.split(",");
            if (imagePaths.length > 3) {
                imagePaths = Arrays.copyOf(imagePaths, 3);
            }
            // The cases fall through from the highest index down, so a length of 2 fills view 1
            // and then view 0 and leaves view 2 untouched. Each case rewrites its own entry of
            // imagePaths in place, and every view is tagged with that same array. By the end of
            // the switch every tag therefore holds the full list of URLs that the click handlers
            // give to the image viewer.
            switch (imagePaths.length) {
                case 3:
                case 4:
                    imageViews[2].setVisibility(View.VISIBLE);
                    imagePaths[2] = DianWenConstants.createOssFileUrl("dwsoft-freeask", imagePaths[2]);
                    imageViews[2].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[2]).imageOption().into(imageViews[2]);
                case 2:
                    imageViews[1].setVisibility(View.VISIBLE);
                    imagePaths[1] = DianWenConstants.createOssFileUrl("dwsoft-freeask", imagePaths[1]);
                    imageViews[1].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[1]).imageOption().into(imageViews[1]);
                case 1:
                    imageViews[0].setVisibility(View.VISIBLE);
                    imagePaths[0] = DianWenConstants.createOssFileUrl("dwsoft-freeask", imagePaths[0]);
                    imageViews[0].setTag(R.id.glide_image_tag, imagePaths);
                    GlideApp.with(this).load(imagePaths[0]).imageOption().into(imageViews[0]);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.iv_ask_image_0:
            case R.id.iv_ask_image_1:
            case R.id.iv_ask_image_2:
                // The tag is the URL array set by showImagesFun; the index picked below matches
                // the tapped view, so the viewer opens on that image.
                String[] path = (String[]) v.getTag(R.id.glide_image_tag);
                int currentIndes = 0;
                if (v.getId() == R.id.iv_ask_image_1) {
                    currentIndes = 1;
                } else if (v.getId() == R.id.iv_ask_image_2) {
                    currentIndes = 2;
                }
                // All three question views are passed for the shared-element transition, unlike
                // answer images, which pass only the tapped view.
                ImageShowActivity.startActivityTransition(this, imageViews, Arrays.asList(path), currentIndes);
                break;
            case R.id.tv_answer:
                // Any tracked answer voice is stopped and released before the input dialog opens;
                // the dialog only appears when isLogin reports a logged-in user.
                if (freeAskAnswerAdapter != null && freeAskAnswerAdapter.voicePlayAnimViewPrevious != null) {
                    freeAskAnswerAdapter.stopAutioPlay();
                }
                if (UserInfoManager.getsInstance().isLogin(this)) {
                    showInputDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPublish(String content, int type, List<String> pickedImagesPath) {
        // The dialog is hidden rather than dismissed while the presenter submits. onAnswerFailed
        // can then bring it back with unHideInputDialog so the user can try again, while
        // answerComplete dismisses it for good.
        hideInputDialog();
        showLoadingView("数据提交中");
        freeAskDetailPresenter.answer(content, type, pickedImagesPath);
    }

    @Override
    public void answerComplete() {
        dismissInputDialog();
        dismissLoadingView();
    }

    @Override
    public void onAnswerFailed(String msg) {
        unHideInputDialog();
        dismissLoadingView();
        showOtherError(msg);
    }

    @Override
    public void stopAudioPlay() {
        // A null adapter means no answer rows were ever created, so there is no voice view to
        // stop.
        if (freeAskAnswerAdapter != null) {
            freeAskAnswerAdapter.stopAutioPlay();
        }
    }

    @Override
    public void pauseAudioPlay() {
        if (freeAskAnswerAdapter != null) {
            freeAskAnswerAdapter.pauseAudioPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        freeAskDetailPresenter.detachView();
    }

    /**
     * Entry point for this screen; the id travels as a long extra under "freeAskId" in the Intent
     * that onCreate hands to the presenter.
     */
    public static void startActivity(Context context, long freeAskId) {
        Intent intent = new Intent(context, FreeAskDetailActivity.class);
        intent.putExtra("freeAskId", freeAskId);
        context.startActivity(intent);
    }

    /**
     * Draws answers as text or voice rows and handles taps on their images and voice views.
     * voicePlayAnimViewPrevious holds the voice view last tapped; tapping another stops it first
     * if its animation is running. The activity reads the field to stop or pause playback and to
     * start it once the permission is granted.
     */
    class FreeAskAnswerAdapter extends RecyclerView.Adapter<FreeAskAnswerAdapter.BaseAnswerViewHolder> implements View.OnClickListener {
        private final int TEXT_TYPE = 0;
        private final int VOICE_TYPE = 1;
        private List<FreeAnswer> freeAnswers = null;
        /**
         * Public because the activity's onClick and onRequestPermissionsResult read it; null until
         * a voice row is tapped, and null again after stopAutioPlay.
         */
        public VoicePlayAnimView voicePlayAnimViewPrevious;

        private FreeAskAnswerAdapter(List<FreeAnswer> freeAnswers) {
            this.freeAnswers = freeAnswers;
        }

        @Override
        public BaseAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only TEXT_TYPE or VOICE_TYPE, so one of the two branches
            // always runs.
            BaseAnswerViewHolder viewHolder = null;
            if (viewType == TEXT_TYPE) {
                View view = LayoutInflater.from(FreeAskDetailActivity.this).inflate(R.layout.freeask_detail_answer_text_item_layout, parent, false);
                viewHolder = new TextAnswerViewHolder(view);
            } else if (viewType == VOICE_TYPE) {
                View view = LayoutInflater.from(FreeAskDetailActivity.this).inflate(R.layout.freeask_detail_answer_voice_item_layout, parent, false);
                viewHolder = new VoiceAnswerViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseAnswerViewHolder holder, int position) {
            FreeAnswer freeAnswer = freeAnswers.get(position);
            // setAnswerItem first fills the fields shared by both row types; the switch then fills
            // the type-specific part through the subclass holder.
            setAnswerItem(freeAnswer, holder);
            switch (getItemViewType(position)) {
                case TEXT_TYPE:
                    TextAnswerViewHolder textAnswerViewHolder = (TextAnswerViewHolder) holder;
                    textAnswerViewHolder.tsiv_ask_content.setContentMsg(freeAnswer.content);
                    break;
                case VOICE_TYPE:
                    VoiceAnswerViewHolder voiceAnswerViewHolder = (VoiceAnswerViewHolder) holder;
                    voiceAnswerViewHolder.tv_voice_time.setText(DianWenConstants.formatTime(freeAnswer.voice));
                    // A recycled voice holder may still carry playback from an earlier row, so it
                    // is stopped before its tag is set to this answer's voice value, which onClick
                    // later passes to startPlayVoice.
                    voiceAnswerViewHolder.vpav_voice.stopPlayVoice();
                    voiceAnswerViewHolder.vpav_voice.setTag(freeAnswer.voice);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return freeAnswers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // An answer is a voice row when its voice field is neither null nor empty; voice "" or
            // null gives TEXT_TYPE.
            return TextUtils.isEmpty(freeAnswers.get(position).voice) ? TEXT_TYPE : VOICE_TYPE;
        }

        private void setAnswerItem(FreeAnswer freeAnswer, BaseAnswerViewHolder holder) {
            //头像
            GlideApp.with(FreeAskDetailActivity.this).load(freeAnswer.getAvatarPath()).headOption().circleCrop().into((holder.iv_user_pic));
            //昵称
            holder.tv_user_nick_name.setText(freeAnswer.nickname);
            //投资头衔
            holder.tv_tou_xian.setText(freeAnswer.certifiedNames);
            //vip类型
            if (freeAnswer.honor == null || freeAnswer.honor.equals("")) {
                // A null or "" honor hides the badge. The else branch sets it visible again
                // because the holder may be recycled from a row that hid it.
                holder.tv_vip_category.setVisibility(View.GONE);
            } else {
                holder.tv_vip_category.setText(freeAnswer.honor);
                holder.tv_vip_category.setVisibility(View.VISIBLE);
            }
            //回答时间
            holder.tv_time.setText(freeAnswer.time);

            //图片
            holder.iv_answer_image_0.setVisibility(View.GONE);
            // All three image views are hidden first because showImagesFun only ever makes views
            // visible. Without this, a recycled holder, or an answer with no photos, would keep
            // the previous answer's images.
            holder.iv_answer_image_1.setVisibility(View.GONE);
            holder.iv_answer_image_2.setVisibility(View.GONE);
            ImageView[] imageViews = new ImageView[]{holder.iv_answer_image_0, holder.iv_answer_image_1, holder.iv_answer_image_2};
            showImagesFun(freeAnswer.photos, holder.ll_ask_images_container, imageViews);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_answer_image_0:
                    // Each answer image opens the viewer at its own index in the URL array tagged
                    // by showImagesFun, with only the tapped view as the shared element.
                    String[] path = (String[]) v.getTag(R.id.glide_image_tag);
                    ImageShowActivity.startActivityTransition(FreeAskDetailActivity.this, (ImageView) v, Arrays.asList(path), 0);
                    break;
                case R.id.iv_answer_image_1:
                    String[] path1 = (String[]) v.getTag(R.id.glide_image_tag);
                    ImageShowActivity.startActivityTransition(FreeAskDetailActivity.this, (ImageView) v, Arrays.asList(path1), 1);
                    break;
                case R.id.iv_answer_image_2:
                    String[] path2 = (String[]) v.getTag(R.id.glide_image_tag);
                    ImageShowActivity.startActivityTransition(FreeAskDetailActivity.this, (ImageView) v, Arrays.asList(path2), 2);
                    break;
                case R.id.vpav_voice:
                    VoicePlayAnimView voicePlayAnimView = (VoicePlayAnimView) v;
                    // The earlier voice view is stopped only if its animation is running. The
                    // tapped view becomes the tracked one before the permission check, which lets
                    // onRequestPermissionsResult start that same view once access is granted.
                    if (voicePlayAnimViewPrevious != null && voicePlayAnimViewPrevious.isAnimRunning()) {
                        voicePlayAnimViewPrevious.stopPlayVoice();
                    }
                    voicePlayAnimViewPrevious = voicePlayAnimView;
                    // When checkPermission returns false nothing plays here; the result handler
                    // for REQUEST_CODE_PLAY_VOICE_PERMISSION starts the tracked view instead.
                    if (PermissionUtils.checkPermission(FreeAskDetailActivity.this, FreeAskDetailActivity.this.playVoiceNeedPermission, REQUEST_CODE_PLAY_VOICE_PERMISSION)) {
                        voicePlayAnimViewPrevious.startPlayVoice((String) voicePlayAnimViewPrevious.getTag(), "dwsoft-freeask");
                    }
                    break;
            }
        }

        /**
         * Stops and forgets the tracked view; pauseAudioPlay below pauses it but keeps the
         * reference.
         */
        public void stopAutioPlay() {
            if (voicePlayAnimViewPrevious != null) {
                voicePlayAnimViewPrevious.stopPlayVoice();
                voicePlayAnimViewPrevious = null;
            }
        }

        public void pauseAudioPlay() {
            if (voicePlayAnimViewPrevious != null) {
                voicePlayAnimViewPrevious.pausePlay();
            }
        }

        /**
         * Replaces the whole list and redraws it without item-level changes, so visible voice rows
         * are rebound, which stops their playback in onBindViewHolder.
         */
        public void setFreeAnswers(List<FreeAnswer> freeAnswers) {
            this.freeAnswers = freeAnswers;
            notifyDataSetChanged();
        }

        /**
         * Holds the views that text and voice rows share. Every answer image gets the same
         * transition name and the adapter as its click listener, so the adapter's onClick tells
         * them apart by id.
         */
        class BaseAnswerViewHolder extends RecyclerView.ViewHolder {
            protected ImageView iv_user_pic;
            protected TextView tv_user_nick_name;
            protected TextView tv_vip_category;
            protected TextView tv_tou_xian;
            protected LinearLayout ll_ask_images_container;
            protected ImageView iv_answer_image_0, iv_answer_image_1, iv_answer_image_2;
            protected TextView tv_time;

            public BaseAnswerViewHolder(View itemView) {
                super(itemView);
                iv_user_pic = itemView.findViewById(R.id.iv_user_pic);
                tv_user_nick_name = itemView.findViewById(R.id.tv_user_nick_name);
                tv_vip_category = itemView.findViewById(R.id.tv_vip_category);
                tv_tou_xian = itemView.findViewById(R.id.tv_tou_xian);
                ll_ask_images_container = itemView.findViewById(R.id.ll_ask_images_container);
                iv_answer_image_0 = itemView.findViewById(R.id.iv_answer_image_0);
                iv_answer_image_0.setTransitionName(getResources().getString(R.string.share_name));
                iv_answer_image_0.setOnClickListener(FreeAskAnswerAdapter.this);
                iv_answer_image_1 = itemView.findViewById(R.id.iv_answer_image_1);
                iv_answer_image_1.setTransitionName(getResources().getString(R.string.share_name));
                iv_answer_image_1.setOnClickListener(FreeAskAnswerAdapter.this);
                iv_answer_image_2 = itemView.findViewById(R.id.iv_answer_image_2);
                iv_answer_image_2.setTransitionName(getResources().getString(R.string.share_name));
                iv_answer_image_2.setOnClickListener(FreeAskAnswerAdapter.this);
                tv_time = itemView.findViewById(R.id.tv_time);
            }
        }

        /**
         * Adds the voice view, whose taps go to the adapter, and the label showing the formatted
         * voice value.
         */
        class VoiceAnswerViewHolder extends BaseAnswerViewHolder {
            public VoicePlayAnimView vpav_voice;
            public TextView tv_voice_time;

            public VoiceAnswerViewHolder(View itemView) {
                super(itemView);
                vpav_voice = itemView.findViewById(R.id.vpav_voice);
                vpav_voice.setOnClickListener(FreeAskAnswerAdapter.this);
                tv_voice_time = itemView.findViewById(R.id.tv_voice_time);
            }
        }

        class TextAnswerViewHolder extends BaseAnswerViewHolder {
            public TextSurroundIconView tsiv_ask_content;

            public TextAnswerViewHolder(View itemView) {
                super(itemView);
                tsiv_ask_content = itemView.findViewById(R.id.tsiv_ask_content);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the voice-playback request is handled here. A null result from
        // handleRequestPermissionsResult means nothing was refused; the view stored by the
        // adapter's onClick before the check is then played with its tagged voice value. Otherwise
        // a dialog asks the user to turn on storage permission.
        if (requestCode == REQUEST_CODE_PLAY_VOICE_PERMISSION) {
            String[] unGrantPermissions = PermissionUtils.handleRequestPermissionsResult(FreeAskDetailActivity.this, permissions, grantResults);
            if (unGrantPermissions == null) {
                freeAskAnswerAdapter.voicePlayAnimViewPrevious.startPlayVoice((String) freeAskAnswerAdapter.voicePlayAnimViewPrevious.getTag(), "dwsoft-freeask");
            } else {
                showPermissionDeniedDialog("请开启 存储权限，否则语音将无法正常播放！");
            }
        }
    }

}
