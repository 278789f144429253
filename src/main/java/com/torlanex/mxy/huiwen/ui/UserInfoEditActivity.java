/*
 * Lets the user edit their profile and hands the edited values to a presenter for saving. onCreate
 * looks up the widgets first and then builds UserInfoEditPresenter with this view. The
 * userInfoEditPresenter field, used by the location and save clicks and by onDestroy, is filled
 * only through setPresenter. Existing data arrives through initUserInfoToView, and the gender
 * dialog, date picker, location picker and image picker each write their choice back into a
 * widget. The save button collects every widget's current text plus the picked avatar Uri into one
 * presenter call. The presenter reports back through showMustHaveNickName, the failure toasts, or
 * showSaveUserInfoComplete, which returns RESULT_OK with the presenter's intent and closes the
 * screen.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.bean.UserInfo;
import com.torlanex.mxy.huiwen.contract.UserInfoEditContract;
import com.torlanex.mxy.huiwen.presenter.UserInfoEditPresenter;
import com.torlanex.mxy.huiwen.util.FormatUtils;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.widgets.TwoChooseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfoEditActivity extends BaseImagePickActivity implements UserInfoEditContract.View,View.OnClickListener {
    private static final String TAG = "UserInfoEditActivity";
    /**
     * Read by the location and save clicks and by onDestroy, so setPresenter must have run before
     * any of them.
     */
    private UserInfoEditContract.Presenter userInfoEditPresenter;
    private ImageView iv_user_pic;
    private EditText et_nick_name;
    private EditText et_real_name;
    private TextView tv_gender;
    /**
     * Stays null until an image pick succeeds and is passed to save unchanged, so a save without a
     * new pick sends null.
     */
    private Uri headImageUri;
    /**
     * Main theme colour, cached once and reused for the cancel and submit buttons of both pickers.
     */
    private int color_mina;
    private TextView tv_location;
    private TextView tv_birthday;
    private EditText et_unit_name;
    private EditText et_duty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        initToolbar();
        initView();
        // Built last so that any view callbacks arriving from the presenter find the widgets
        // already looked up.
        new UserInfoEditPresenter(this);
    }

    private void initView() {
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
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.user_info_string);
        TextView tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setText(R.string.save_string);
        tv_right.setTextColor(getResources().getColor(R.color.color_main));
        tv_right.setOnClickListener(this);
    }

    @Override
    public void setPresenter(UserInfoEditContract.Presenter presenter) {
        this.userInfoEditPresenter = presenter;
    }

    @Override
    public void initUserInfoToView(UserInfo userInfo) {
        // Each field overwrites the layout's text only when the value is non-null and non-empty,
        // so blank values keep whatever the layout shows.
        if(userInfo.getAvatarPath() != null && !userInfo.getAvatarPath().equals("")) {
            String user_avatar_uri = userInfo.getAvatarPath();
            GlideApp.with(this).load(user_avatar_uri).circleCrop().headOption().into(iv_user_pic);
        }
        if(userInfo.nickname!= null && !userInfo.nickname.equals("")) {
            et_nick_name.setText(userInfo.nickname);
        }
        if(userInfo.realname!= null && !userInfo.realname.equals("")) {
            et_real_name.setText(userInfo.realname);
        }
        // Only 1 means male; 0 or any other value shows the female label.
        if(userInfo.sex == 1) {
            tv_gender.setText(R.string.male_string);
        } else {
            tv_gender.setText(R.string.female_string);
        }
        if(userInfo.locus!= null && !userInfo.locus.equals("")) {
            tv_location.setText(userInfo.locus);
        }
        if(userInfo.birthdate!= null && !userInfo.birthdate.equals("")) {
            tv_birthday.setText(userInfo.birthdate);
        }
        if(userInfo.company!= null && !userInfo.company.equals("")) {
            et_unit_name.setText(userInfo.company);
        }
        if(userInfo.duty!= null && !userInfo.duty.equals("")) {
            et_duty.setText(userInfo.duty);
        }
    }

    @Override
    public void showMustHaveNickName() {
        Toast.makeText(this,"请填写昵称",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUpLoadAvatarFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSaveUserInfoComplete(Intent intent) {
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void showSaveUserInfoFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back: {
                finish();
            }
            break;
            case R.id.iv_user_pic: {
                // Request code 1 is the code onImagePickSuccess checks before drawing the picked
                // image into the avatar view.
                showPickImageDialog(false,1);
            }
            break;
            case R.id.tv_birthday: {
                showTimePickerView();
            }
            break;
            case R.id.tv_gender: {
                chooseGender();
            }
            break;
            case R.id.tv_location: {
                // The presenter supplies the province and city lists by calling back
                // showPickLocationView.
                userInfoEditPresenter.createPickLocationView(this);
            }
            break;
            case R.id.tv_right: {
                // Values go as displayed text, for example gender as the localized label rather
                // than the number, and real name comes before nickname in the argument order.
                userInfoEditPresenter.save(this,headImageUri,et_real_name.getText().toString(),et_nick_name.getText().toString(),tv_gender.getText().toString(),
                        tv_location.getText().toString(),tv_birthday.getText().toString(),et_unit_name.getText().toString(),et_duty.getText().toString());
            }
            break;
        }
    }

    private void showTimePickerView() {
        // The selectable range runs from 1 January 1950 to the current moment, and the picker
        // opens on today.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1950, Calendar.JANUARY, 1);
        Calendar endCalendar = Calendar.getInstance();

        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_birthday.setText(FormatUtils.formatY_M_D(date));
            }
        }).setCancelColor(color_mina).setSubmitColor(color_mina).setRangDate(startCalendar, endCalendar)
                .setDate(endCalendar).isCenterLabel(false)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLineSpacingMultiplier(1.8f)
                .setContentSize(20).build();
        timePickerView.show();
    }

    @Override
    public void showPickLocationView(List<ProvinceBean> optionsFirstItems, List<ArrayList<String>> optionsSecondItems) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Province text and city text are joined with no separator, so "A" and "B" become
                // "AB". The city list is indexed by the province index, and options3 is unused
                // because only two levels are set.
                String tx = optionsFirstItems.get(options1).getPickerViewText() + optionsSecondItems.get(options1).get(options2);
                tv_location.setText(tx);
            }
        }).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setCancelColor(color_mina).setSubmitColor(color_mina).setContentTextSize(20).setLineSpacingMultiplier(1.8f)
                .setOutSideCancelable(false).build();
        // With two lists the picker shows two linked columns, and optionsSecondItems.get(i) holds
        // the cities of province i.
        pvOptions.setPicker(optionsFirstItems,optionsSecondItems);
        pvOptions.show();
    }

    private void chooseGender() {
        // The first choice sets the male label and the second sets the female label.
        new TwoChooseDialog(this,getString(R.string.male_string),getString(R.string.female_string),new TwoChooseDialog.TowChoiceCallBack() {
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

    @Override
    protected void onImagePickSuccess(Uri imageUri, int requestCode) {
        // The Uri is kept for any request code, but the round preview is drawn only for code 1.
        this.headImageUri = imageUri;
        if(requestCode == 1) {
            GlideApp.with(this).load(headImageUri).headOption().circleCrop().into(iv_user_pic);
        }
    }

    @Override
    protected void onImagePickFailed(int requestCode) {
        // A failed pick is only logged, and headImageUri keeps its earlier value.
        LogUtils.e("onImagePickFailed");
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context,UserInfoEditActivity.class));
    }

    /**
     * The ForResult variants let the caller receive the intent that showSaveUserInfoComplete
     * passes to setResult.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity,UserInfoEditActivity.class),requestCode);
    }

    public static void startActivity(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(),UserInfoEditActivity.class));
    }

    public static void startActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(),UserInfoEditActivity.class),requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the view is gone once the activity is destroyed.
        userInfoEditPresenter.detachView();
    }
}
