/*
 * Drives one screen in two modes, read from the "requestCode" extra: applying to be certified as
 * an expert, or editing an existing expert profile. The activity acts as the view of a presenter.
 * It binds widgets and forwards clicks, picked images and activity results to the presenter, and
 * the presenter calls back through the IdentifiedContract.View methods to fill fields, show
 * pickers, add certificate images and report upload progress. Two inner adapters hold per-screen
 * state: the certificate types the user has ticked, and a list of certificates that each hold up
 * to three images. These adapters must be created through initCertificateType and
 * refreshRvCertificate before their callbacks are used.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.CertificateItem;
import com.torlanex.mxy.huiwen.bean.Certification;
import com.torlanex.mxy.huiwen.bean.ExpertInfo;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.contract.IdentifiedContract;
import com.torlanex.mxy.huiwen.presenter.IdentifiedPresenter;
import com.torlanex.mxy.huiwen.util.FormatUtils;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.widgets.AsteriskTextView;
import com.torlanex.mxy.huiwen.widgets.ClearImageView;
import com.torlanex.mxy.huiwen.widgets.TwoChooseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 专家认证和编辑专家资料
 */
public class IdentifiedEditExpertInfoActivity extends BaseImagePickActivity implements IdentifiedContract.View, View.OnClickListener {
    /**
     * These codes serve three purposes. Some are request codes for child activities, some tell
     * image picks apart in onImagePickSuccess, and 111 and 112 double as the screen mode stored in
     * currentRequestCode.
     */
    public static final int Request_Code_Head_Image = 101;
    public static final int Request_Code_Idcard_Fornt = 102;
    public static final int Request_Code_Idcard_Back = 103;
    public static final int Request_Code_Certificate_Image = 105;
    public static final int Request_Code_Speciality = 100;
    public static final int Request_Code_Identified = 111;
    public static final int Request_Code_Edit_ExpertInfo = 112;
    public static final int Request_Code_Personal_Introduce = 104;

    /**
     * The screen mode. Only Request_Code_Identified and Request_Code_Edit_ExpertInfo change
     * behaviour; any other value keeps the layout's title and submits through commit, like
     * certification mode.
     */
    private int currentRequestCode;
    /**
     * Main theme colour, read in findView and used for the cancel and submit buttons of both
     * pickers, which can only open after findView has run.
     */
    private int color_mina;

    /**
     * Assigned only in setPresenter. Every click, pick and result handler dereferences it, so the
     * presenter must have been handed over before the user can interact.
     */
    private IdentifiedContract.Presenter identifiedPresenter;

    private Button bt_submit;
    private ImageView iv_user_pic;
    private EditText et_nick_name;
    private EditText et_real_name;
    private TextView tv_gender;
    private TextView tv_location;
    private TextView tv_birthday;
    private EditText et_unit_name;
    private EditText et_duty;
    private TextView tv_speciality;
    private TextView tv_personal_introduce;
    private ImageView iv_idcard_fornt;
    private ImageView iv_idcard_back;

    private RecyclerView rv_certificate_type;
    private RecyclerView rv_certificate;
    private CertificateTypeAdapter certificateTypeAdapter;
    private CertificateItemAdapter certificateItemAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identified);
        // getExtras() returns null when the intent carries no extras, so the default only applies
        // when a bundle exists without this key. Both static launchers below always put the extra.
        currentRequestCode = getIntent().getExtras().getInt("requestCode", Request_Code_Identified);
        // The mode must be read before findView and initToolbar because both branch on it. The
        // presenter is created last, so any callback it makes into this view finds the widgets
        // already bound.
        findView();
        initToolbar();
        // The instance is not kept here; the field is filled only when setPresenter is called.
        new IdentifiedPresenter(this, currentRequestCode);
    }

    private void findView() {
        color_mina = getResources().getColor(R.color.color_main);
        iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
        iv_user_pic.setOnClickListener(this);

        et_nick_name = (EditText) findViewById(R.id.et_nick_name);

        et_real_name = (EditText) findViewById(R.id.et_real_name);

        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_gender.setOnClickListener(this);

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setOnClickListener(this);


        et_unit_name = (EditText) findViewById(R.id.et_unit_name);

        et_duty = (EditText) findViewById(R.id.et_duty);

        tv_speciality = (TextView) findViewById(R.id.tv_speciality);
        tv_speciality.setOnClickListener(this);

        tv_personal_introduce = (TextView) findViewById(R.id.tv_personal_introduce);
        tv_personal_introduce.setOnClickListener(this);

        iv_idcard_fornt = (ImageView) findViewById(R.id.iv_idcard_fornt);
        iv_idcard_fornt.setOnClickListener(this);

        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        iv_idcard_back.setOnClickListener(this);

        rv_certificate_type = (RecyclerView) findViewById(R.id.rv_certificate_type);
        // Certificate types scroll horizontally as a row of checkboxes.
        rv_certificate_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The certificate list sits inside the page's own scrolling. Nested scrolling is turned
        // off and auto-measure is turned on, so the list lays out its full height and the page
        // scrolls as one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_certificate = (RecyclerView) findViewById(R.id.rv_certificate);
        rv_certificate.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_certificate.setHasFixedSize(true);
        rv_certificate.setNestedScrollingEnabled(false);
        //无论是认证还是编辑，这个控件都有所存在

        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        // In edit mode the button becomes a save button; otherwise it keeps the text given in the
        // layout.
        if (currentRequestCode == Request_Code_Edit_ExpertInfo) {
            bt_submit.setText(R.string.save_string);
        }

    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Any other mode leaves the title from the layout unchanged.
        if (currentRequestCode == Request_Code_Identified) {
            tv_title.setText(R.string.identification_expert_string);
        } else if (currentRequestCode == Request_Code_Edit_ExpertInfo) {
            tv_title.setText("专家信息");
        }
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
    }

    /**
     * 如果是编辑专家资料，初始化视图UI的方法
     */
    @Override
    public void initViewDataForEditInfo(ExpertInfo expertInfo) {
        showHeadImage(DianWenConstants.createOssFileUrl("dwsoft-userinfo", expertInfo.realPhoto));
        et_real_name.setText(expertInfo.realname);
        setEditTextCanntEdit(et_real_name);
        et_nick_name.setText(expertInfo.nickname);
        setEditTextCanntEdit(et_nick_name);
        // A sex value of 1 shows male; any other value shows female.
        tv_gender.setText(expertInfo.sex == 1 ? R.string.male_string : R.string.female_string);
        tv_gender.setClickable(false);
        tv_location.setText(expertInfo.locus);
        tv_location.setClickable(false);
        tv_birthday.setText(expertInfo.birthdate);
        tv_birthday.setClickable(false);
        et_unit_name.setText(expertInfo.company);
        et_duty.setText(expertInfo.duty);
        if (expertInfo.business != null && !expertInfo.business.equals("")) {
            showSpecialityPicked();
        }
        if (expertInfo.intro != null && !expertInfo.intro.equals("")) {
            showIntroduceExist();
        }

        if (expertInfo.certified.size() > 0) {
            String certified = "";
            for (Certification certification : expertInfo.certified) {
                certified += certification.name + " ";
            }
            TextView tv_certified_names = (TextView) findViewById(R.id.tv_certified_names);
            tv_certified_names.setText(certified);
        }

    }

    /**
     * Leaves the text visible but stops focus and the cursor, so the keyboard cannot edit the
     * field.
     */
    private void setEditTextCanntEdit(EditText editText) {
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }


    @Override
    public void adjustViewForEditInfo() {
        findViewById(R.id.rl_idcard_container).setVisibility(View.GONE);
        findViewById(R.id.ll_certified_container).setVisibility(View.VISIBLE);

        AsteriskTextView tv_real_name_tab = (AsteriskTextView) findViewById(R.id.tv_real_name_tab);
        tv_real_name_tab.setShowAsterisk(false);
        AsteriskTextView tv_nick_name_tab = (AsteriskTextView) findViewById(R.id.tv_nick_name_tab);
        tv_nick_name_tab.setShowAsterisk(false);
        AsteriskTextView tv_gender_tab = (AsteriskTextView) findViewById(R.id.tv_gender_tab);
        tv_gender_tab.setShowAsterisk(false);
        AsteriskTextView tv_location_tab = (AsteriskTextView) findViewById(R.id.tv_location_tab);
        tv_location_tab.setShowAsterisk(false);
        AsteriskTextView tv_birthday_tab = (AsteriskTextView) findViewById(R.id.tv_birthday_tab);
        tv_birthday_tab.setShowAsterisk(false);
        AsteriskTextView tv_unit_name_tab = (AsteriskTextView) findViewById(R.id.tv_unit_name_tab);
        tv_unit_name_tab.setShowAsterisk(false);
        AsteriskTextView tv_duty_tab = (AsteriskTextView) findViewById(R.id.tv_duty_tab);
        tv_duty_tab.setShowAsterisk(false);
        AsteriskTextView tv_speciality_tab = (AsteriskTextView) findViewById(R.id.tv_speciality_tab);
        tv_speciality_tab.setShowAsterisk(false);
        AsteriskTextView tv_personal_introduce_tab = (AsteriskTextView) findViewById(R.id.tv_personal_introduce_tab);
        tv_personal_introduce_tab.setShowAsterisk(false);
        AsteriskTextView tv_idcard_tab = (AsteriskTextView) findViewById(R.id.tv_idcard_tab);
        tv_idcard_tab.setShowAsterisk(false);
        AsteriskTextView tv_certificate_type_tab = (AsteriskTextView) findViewById(R.id.tv_certificate_type_tab);
        tv_certificate_type_tab.setShowAsterisk(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.iv_user_pic:
                showPickImageDialog(false, Request_Code_Head_Image);
                break;
            case R.id.tv_gender:
                chooseGender();
                break;
            case R.id.tv_location:
                identifiedPresenter.createPickLocationView(this);
                break;
            case R.id.tv_birthday:
                showTimePickerView();
                break;
            case R.id.bt_submit:
                // Edit mode sends only the two editable fields. Certification mode sends the raw
                // text of every field, including the gender label and the combined location string
                // exactly as displayed.
                if (currentRequestCode == Request_Code_Edit_ExpertInfo) {
                    identifiedPresenter.save(et_unit_name.getText().toString(),
                            et_duty.getText().toString());
                } else {
                    identifiedPresenter.commit(this, et_real_name.getText().toString(),
                            et_nick_name.getText().toString(),
                            tv_gender.getText().toString(),
                            tv_location.getText().toString(),
                            tv_birthday.getText().toString(),
                            et_unit_name.getText().toString(),
                            et_duty.getText().toString());
                }
                break;

            case R.id.tv_speciality:
                // The chosen speciality comes back through onActivityResult, which forwards it to
                // the presenter.
                startActivityForResult(new Intent(this, SpecialityActivity.class), Request_Code_Speciality);
                break;
            case R.id.tv_personal_introduce:
                // The current introduction from the presenter is passed along, so the editor opens
                // with the existing text.
                PersonalIntroduceActivity.startActivityForResult(this, identifiedPresenter.getPersonalIntroduce(),
                        Request_Code_Personal_Introduce);
                break;
            case R.id.iv_idcard_fornt:
                showPickImageDialog(false, Request_Code_Idcard_Fornt);
                break;
            case R.id.iv_idcard_back:
                showPickImageDialog(false, Request_Code_Idcard_Back);
                break;
        }
    }

    @Override
    public void beginUpLoadInfo() {
        // The loading view stays until showApplyCompleteAndGoBack or showApplyFailed dismisses it.
        showLoadingView("信息上传中");
    }

    @Override
    public void setPresenter(IdentifiedContract.Presenter presenter) {
        this.identifiedPresenter = presenter;
    }


    @Override
    public void showSpecialityPicked() {
        // Only a filled marker is shown, not the chosen content itself.
        this.tv_speciality.setText("已填");
    }

    @Override
    public void showIntroduceExist() {
        this.tv_personal_introduce.setText("已填");
    }


    @Override
    public void initCertificateType(List<Certification> certifications) {
        // Builds a new adapter on every call. Ticked types live inside the adapter, so calling
        // this again clears any earlier selection.
        certificateTypeAdapter = new CertificateTypeAdapter(certifications);
        rv_certificate_type.setAdapter(certificateTypeAdapter);
    }

    @Override
    public void refreshRvCertificate(List<CertificateItem> certificateItems) {
        if (certificateItemAdapter == null) {
            certificateItemAdapter = new CertificateItemAdapter(certificateItems);
            rv_certificate.setAdapter(certificateItemAdapter);
        } else {
            certificateItemAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onImagePickSuccess(Uri imageUri, int requestCode) {
        // Every request code is forwarded, including head image, ID card sides and certificate
        // images.
        identifiedPresenter.onImagePickSuccess(imageUri, requestCode);
    }


    @Override
    protected void onImagePickFailed(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        identifiedPresenter.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Writes the label text into tv_gender, and that text is what commit later receives.
     */
    private void chooseGender() {
        new TwoChooseDialog(this, getString(R.string.male_string),
                getString(R.string.female_string),
                new TwoChooseDialog.TowChoiceCallBack() {
                    @Override
                    public void firstChoiceClick() {
                        tv_gender.setText(R.string.male_string);
                    }

                    @Override
                    public void secondChoiceClick() {
                        tv_gender.setText(R.string.female_string);
                    }
                }).show();
    }

    /**
     * Lets the user pick only year, month and day, from 1 January 1950 up to the current moment,
     * with today preselected. The chosen date is written through FormatUtils.formatY_M_D.
     */
    private void showTimePickerView() {
        //可选的时间间隔，1950，1，1 到  今天
        //选择默认弹出的时间是今天
        Calendar start = Calendar.getInstance();
        start.set(1950, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_birthday.setText(FormatUtils.formatY_M_D(date));
            }
        })
                .setCancelColor(color_mina)
                .setSubmitColor(color_mina)
                .setRangDate(start, end)
                .setDate(end)
                .isCenterLabel(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(1.2f)
                .build();
        pvTime.show();
    }

    @Override
    public void showPickLocationView(final List<ProvinceBean> optionsFirstItems, final List<ArrayList<String>> optionsSecondItems) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionsFirstItems.get(options1).getPickerViewText()
                        + optionsSecondItems.get(options1).get(options2);
                tv_location.setText(tx);
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setCancelColor(color_mina)
                .setSubmitColor(color_mina)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(1.2f)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(optionsFirstItems, optionsSecondItems);
        pvOptions.show();
    }


    @Override
    public void showHeadImage(String imageUri) {
        // Takes a string so it can show the remote profile URL built in initViewDataForEditInfo.
        GlideApp.with(this).load(imageUri).headOption().circleCrop().into(iv_user_pic);
    }

    @Override
    public void showIdcardFornt(Uri imageUri) {
        GlideApp.with(this).load(imageUri).imageOption().centerCrop().into(iv_idcard_fornt);
    }

    @Override
    public void showIdcardBack(Uri imageUri) {
        GlideApp.with(this).load(imageUri).imageOption().centerCrop().into(iv_idcard_back);
    }

    @Override
    public void showIncompleteNotice() {
        Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showApplyCompleteAndGoBack() {
        dismissLoadingView();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showApplyFailed(String msg) {
        dismissLoadingView();
        showErrorMessage(msg);
    }


    /**
     * Shows one checkbox per certification type and tracks the ticked ones apart from the views,
     * because holders are recycled and would otherwise lose or mix up their state.
     */
    class CertificateTypeAdapter extends RecyclerView.Adapter<CertificateTypeAdapter.TypeViewHolder>
            implements CheckBox.OnCheckedChangeListener {

        private List<Certification> certifications;
        private List<Certification> checkedCertifications = new ArrayList<>();

        public CertificateTypeAdapter(List<Certification> certifications) {
            this.certifications = certifications;
        }

        @Override
        public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(IdentifiedEditExpertInfoActivity.this)
                    .inflate(R.layout.item_certificate_type_layout, parent, false);
            return new TypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TypeViewHolder holder, int position) {
            Certification certification = certifications.get(position);
            holder.checkBox.setText(certification.name);
            holder.checkBox.setTag(certification);
            // The listener is removed before setChecked. Otherwise restoring the state of a
            // recycled checkbox would fire onCheckedChanged, change checkedCertifications and
            // notify the presenter of a change the user never made.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Matches with equals against objects from the certifications list, since every tag
            // comes from that list.
            holder.checkBox.setChecked(checkedCertifications.contains(certification));
            holder.checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public int getItemCount() {
            return certifications.size();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Because binding runs with the listener detached, an entry is added only on a
                // real user tick, once per tick.
                checkedCertifications.add((Certification) buttonView.getTag());
            } else {
                checkedCertifications.remove(buttonView.getTag());
            }
            // The button is passed on with its Certification tag, so the presenter can tell which
            // type changed.
            identifiedPresenter.onCertificateTypeCheckedChanged(buttonView, isChecked);
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {

            public CheckBox checkBox;

            public TypeViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView;
                checkBox.setOnCheckedChangeListener(CertificateTypeAdapter.this);
            }
        }
    }


    /**
     * Each row shows a certificate title and three image slots, a, b and c. Tapping any slot picks
     * a new image for that certificate, and a slot's clear icon removes its image.
     */
    class CertificateItemAdapter extends RecyclerView.Adapter<CertificateItemAdapter.ViewHolder>
            implements View.OnClickListener, ClearImageView.OnClearImageListener {

        private List<CertificateItem> datas = new ArrayList<>();
        private CertificateItem checkedCertificateItem;

        public CertificateItemAdapter(List<CertificateItem> datas) {
            this.datas = datas;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(IdentifiedEditExpertInfoActivity.this)
                    .inflate(R.layout.item_certificate_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CertificateItem certificateItem = datas.get(position);
            holder.tv_title.setText(certificateItem.name);
            // Tags use the layout id as their key, so onClick and onClearImage can recover the
            // certificate from whichever slot was touched.
            if (certificateItem.getImages() != null) {
                holder.iv_b.setShowClearIcon(false);
                holder.iv_b.setTag(R.layout.item_certificate_layout, certificateItem);
                holder.iv_c.setShowClearIcon(false);
                holder.iv_c.setTag(R.layout.item_certificate_layout, certificateItem);
                holder.iv_a.setShowClearIcon(false);
                holder.iv_a.setTag(R.layout.item_certificate_layout, certificateItem);
                List<Uri> img_uri = certificateItem.getImages();
                // All three slots are cleared first so that a recycled row never shows images from
                // another certificate.
                GlideApp.with(IdentifiedEditExpertInfoActivity.this).clear(holder.iv_a);
                GlideApp.with(IdentifiedEditExpertInfoActivity.this).clear(holder.iv_b);
                GlideApp.with(IdentifiedEditExpertInfoActivity.this).clear(holder.iv_c);
                // The cases fall through on purpose. Three images fill c, b and a; two fill b and
                // a; one fills a; zero loads nothing. For example, with two images b gets index 1
                // and a gets index 0, while c stays empty with no clear icon.
                switch (img_uri.size()) {
                    case 3:
                        GlideApp.with(IdentifiedEditExpertInfoActivity.this).load(img_uri.get(2)).centerCrop().imageOption().into(holder.iv_c);
                        holder.iv_c.setShowClearIcon(true);
                    case 2:
                        GlideApp.with(IdentifiedEditExpertInfoActivity.this).load(img_uri.get(1)).centerCrop().imageOption().into(holder.iv_b);
                        holder.iv_b.setShowClearIcon(true);
                    case 1:
                        GlideApp.with(IdentifiedEditExpertInfoActivity.this).load(img_uri.get(0)).centerCrop().imageOption().into(holder.iv_a);
                        holder.iv_a.setShowClearIcon(true);

                }
            }


        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onClick(View v) {
            // The certificate is remembered, not the slot. A new image is always appended, so
            // tapping empty slot c on a certificate with one image places the pick at index 1,
            // shown in slot b.
            checkedCertificateItem = (CertificateItem) v.getTag(R.layout.item_certificate_layout);
            showPickImageDialog(false, Request_Code_Certificate_Image);
        }

        @Override
        public void onClearImage(View view) {
            // Filled slots are always a leading run (a, a and b, or all three), so the index a
            // slot stands for exists whenever its clear icon is shown. After removal the later
            // images shift forward; clearing b of x, y, z leaves x, z, shown in a and b.
            CertificateItem certificateItem = (CertificateItem) view.getTag(R.layout.item_certificate_layout);
            switch (view.getId()) {
                case R.id.iv_a:
                    certificateItem.getImages().remove(0);
                    break;
                case R.id.iv_b:
                    certificateItem.getImages().remove(1);
                    break;
                case R.id.iv_c:
                    certificateItem.getImages().remove(2);
                    break;
            }
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_title;
            public ClearImageView iv_a, iv_b, iv_c;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                iv_a = (ClearImageView) itemView.findViewById(R.id.iv_a);
                iv_b = (ClearImageView) itemView.findViewById(R.id.iv_b);
                iv_c = (ClearImageView) itemView.findViewById(R.id.iv_c);
                iv_a.setOnClickListener(CertificateItemAdapter.this);
                iv_b.setOnClickListener(CertificateItemAdapter.this);
                iv_c.setOnClickListener(CertificateItemAdapter.this);
                iv_a.setOnClearImageListener(CertificateItemAdapter.this);
                iv_b.setOnClearImageListener(CertificateItemAdapter.this);
                iv_c.setOnClearImageListener(CertificateItemAdapter.this);

            }
        }

        /**
         * Needs checkedCertificateItem to have been set by onClick. A certificate holds at most
         * three images; a fourth pick is dropped, yet the list is still refreshed.
         */
        public void sortCertificateImage(Uri imageUri) {
            if (checkedCertificateItem.getImages().size() < 3) {
                checkedCertificateItem.getImages().add(imageUri);
            }
            notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's hold on this view once the activity is destroyed.
        identifiedPresenter.detachView();
    }

    @Override
    public void sortCertificateImage(Uri imageUri) {
        // certificateItemAdapter exists only after refreshRvCertificate has run at least once.
        certificateItemAdapter.sortCertificateImage(imageUri);
    }

    /**
     * The request code is used both as the fragment's result code and as the mode extra, so it
     * should be Request_Code_Identified or Request_Code_Edit_ExpertInfo.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), IdentifiedEditExpertInfoActivity.class);
        intent.putExtra("requestCode", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Always opens in certification mode. Because it is started without a result, no caller
     * receives the RESULT_OK set in showApplyCompleteAndGoBack.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IdentifiedEditExpertInfoActivity.class);
        intent.putExtra("requestCode", Request_Code_Identified);
        context.startActivity(intent);
    }


}
