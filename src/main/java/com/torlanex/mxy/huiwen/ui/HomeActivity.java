/*
 * Hosts the main screen: four fragments in a ViewPager kept in step with a bottom RadioGroup, with
 * a search bar whose background and opacity follow the swipe. onCreate builds the views and
 * fragment list first, then creates the presenter, registers a local broadcast receiver and starts
 * JPush, and last handles any push message carried by the launch intent; onNewIntent sends later
 * intents through the same handler. Other screens reach this activity through the static
 * sendBroadCase methods, whose local broadcasts the receiver turns into a login, an unread-dot
 * update or a forced-logout screen. Index 3 of fragmentList is assumed to be the MineFragment
 * throughout.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.PushMessage;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.presenter.HomeActivityPresenter;
import com.torlanex.mxy.huiwen.ui.fragment.HomeFragment;
import com.torlanex.mxy.huiwen.ui.fragment.MineFragment;
import com.torlanex.mxy.huiwen.ui.fragment.QuestionFragment;
import com.torlanex.mxy.huiwen.ui.fragment.StudyFragment;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.PointImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements HomeActivityContract.View,View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

    private static final String TAG = "HomeActivity";
    private boolean isCloseApp=false;//是否关闭程序
    /**
     * Registered in initApplication and unregistered in onDestroy; the two calls must stay paired.
     */
    private HomeReceiver homeReceiver;

    private ViewPager vp_home;//主页面
    private RadioGroup rg_home_bar;//底部
    private PointImageView piv_message;;//消息视图
    private RelativeLayout ll_search_bar;//搜索条
    private TextView tv_search;
    private float search_bar_elevation;

    /**
     * Only assigned through setPresenter; the object created in onCreate is not kept here, so
     * onDestroy and the receiver depend on that callback having run.
     */
    private HomeActivityContract.Presenter homeActivityPresenter;

    /**
     * Order is page order: 0 home, 1 question, 2 study, 3 mine. It must match the child order of
     * rg_home_bar, which onPageSelected looks up by position, and the ids mapped in
     * onCheckedChanged.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Views and fragmentList exist before the presenter is created, so a call to
        // showUnReadMessageStatus finds piv_message and index 3 already set.
        initView();

        new HomeActivityPresenter(this);

        initApplication();

        analysisIntent(getIntent());

    }

    private void initApplication(){

        homeReceiver = new HomeReceiver();

        IntentFilter intentFilter = new IntentFilter(HomeReceiver.ReceiverIntentFilter);

        // LocalBroadcastManager only delivers broadcasts sent inside this process, which is how
        // the static sendBroadCase helpers reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(homeReceiver,intentFilter);

        //初始化推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }


    /*
    * 如果是启动和不在前台就执行第一个方法，然后在执行这个，
    * 如果 在前台的话就直接执行这个
    * 所以共同点是analysisIntent(getIntent());
    * */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        analysisIntent(intent);

    }

    /*启动的时候，被激活的时候在前台和不在前台
    *
    * */
    private void analysisIntent(Intent intent){

        // An intent without extras or without a pushMessage parcelable is ignored, so an ordinary
        // launch does nothing here.
        Bundle bundle = intent.getExtras();
        if(bundle!=null){

            PushMessage pushMessage = bundle.getParcelable("pushMessage");

            if(pushMessage!=null){//如果是推送消息过来的执行下面的方法

                MessageActivity.handleAction(this,pushMessage);
            }
        }

    }


    private void initView(){

        search_bar_elevation = getResources().getDimension(R.dimen.search_bar_elevation);

        int statusBarHeight = Utils.getStatusBarHeight(this);

        View view_status_bg = findViewById(R.id.view_status_bg);

        // The params type assumes view_status_bg sits in a RelativeLayout; it becomes full width
        // and exactly the status bar's height in pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusBarHeight);

        view_status_bg.setLayoutParams(layoutParams);



        ll_search_bar = (RelativeLayout) findViewById(R.id.ll_search_bar);

        tv_search = (TextView)findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        piv_message = (PointImageView)findViewById(R.id.piv_message);
        piv_message.setOnClickListener(this);

        rg_home_bar = (RadioGroup)findViewById(R.id.rg_home_bar);
        rg_home_bar.setOnCheckedChangeListener(this);

        // A restored fragment is reused rather than a new instance, because after recreation
        // FragmentPagerAdapter reattaches the tagged fragment without calling getItem, so a fresh
        // instance would never be shown yet would receive calls such as forceRefresh.
        HomeFragment homeFragment = (HomeFragment) findPagerFragment(0);
        if(homeFragment == null) homeFragment = HomeFragment.newInstance();
        fragmentList.add(homeFragment);

        QuestionFragment questionFragment = (QuestionFragment) findPagerFragment(1);
        if(questionFragment == null) questionFragment = QuestionFragment.newInstance();
        fragmentList.add(questionFragment);

        StudyFragment studyFragment = (StudyFragment) findPagerFragment(2);
        if(studyFragment == null) studyFragment = StudyFragment.newInstance();
        fragmentList.add(studyFragment);

        MineFragment mineFragment = (MineFragment) findPagerFragment(3);
        if(mineFragment == null) mineFragment = MineFragment.newInstance();
        fragmentList.add(mineFragment);

        vp_home = (ViewPager)findViewById(R.id.vp_home);
        vp_home.setAdapter(new HomeViewPagerAdapter(getSupportFragmentManager(),fragmentList));

        // With four pages a limit of 3 keeps every page alive, so the fragments reached through
        // fragmentList keep their views while off screen.
        vp_home.setOffscreenPageLimit(3);
        vp_home.addOnPageChangeListener(this);

    }

    // FragmentPagerAdapter tags its fragments with the pager id and position; the fragment
    // manager restores them under that tag when the activity is recreated.
    private Fragment findPagerFragment(int position){
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_home + ":" + position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homeActivityPresenter.detachView();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeReceiver);
        homeReceiver = null;
        LogUtils.e(TAG,"onDestroy()");
    }

    @Override
    public void showUnReadMessageStatus(final boolean hasUnReadMessage) {

        // Posting to piv_message runs the update on the UI thread, so this method may be called
        // from any thread; the toolbar dot and the MineFragment get the same flag.
        piv_message.post(new Runnable() {
            @Override
            public void run() {

                piv_message.setShowPoint(hasUnReadMessage);

                MineFragment mineFragment = (MineFragment) fragmentList.get(3);

                mineFragment.showUnReadMessageStatus(hasUnReadMessage);
                
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.piv_message:

                Intent intent = new Intent(this, MessageActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_search:

                Intent search = new Intent(this, SearchActivity.class);
                startActivity(search);
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

        switch (i){
            //选中首页
            case R.id.rb_home:
                vp_home.setCurrentItem(0);
                break;
            //选中提问
            case R.id.rb_tiwen:
                vp_home.setCurrentItem(1);
                break;
            //选中学习
            case R.id.rb_study:
                vp_home.setCurrentItem(2);
                break;
            //选中我的
            case R.id.rb_mine:

                // Only this tab refreshes its page when picked; swiping onto page 3 also ends up
                // here, because onPageSelected checks the matching button.
                vp_home.setCurrentItem(3);

                //刷新我的界面
                MineFragment mineFragment = (MineFragment) fragmentList.get(3);

                mineFragment.forceRefresh();
                break;

        }
    }




    /*滑动的时候改变搜索条的透明度和背景色
    * */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // position is the page on the left of the swipe and positionOffset runs from 0 to 1, so
        // between pages 2 and 3 the bar fades out, e.g. offset 0.25 gives alpha 0.75, reaching 0
        // on the mine page.
        if(position==2){
            ll_search_bar.setAlpha(1-positionOffset);
        }

        // Between pages 0 and 1 the white background goes from clear to opaque, e.g. offset 0.5
        // gives argb alpha (int)127.5 = 127, and the view alpha is set back to 1 so a fade left by
        // the page 2 to 3 swipe does not carry over.
        if(position == 0){

            ll_search_bar.setBackgroundColor(Color.argb((int) (255*positionOffset), 255, 255, 255));
            ll_search_bar.setAlpha(1f);
        }

    }

    @Override
    public void onPageSelected(int position) {

        // Assumes each child of rg_home_bar is a RadioButton in page order; checking it fires
        // onCheckedChanged, which sets the same page again.
        RadioButton radioButton = (RadioButton)rg_home_bar.getChildAt(position);
        radioButton.setChecked(true);

        // Page 3 is where onPageScrolled fades the bar to alpha 0, so its two controls stop taking
        // clicks there and take them again on any other page.
        if(position==3){
            tv_search.setClickable(false);
            piv_message.setClickable(false);
        }else{
            tv_search.setClickable(true);
            piv_message.setClickable(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void setPresenter(HomeActivityContract.Presenter presenter) {
        homeActivityPresenter = presenter;
    }

    @Override
    public void showOtherErrorInfo(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        //点击退出直接返回手机桌面，并不能退出应用程序

        moveTaskToBack(true);
    }

    /**
     * Adapter over the shared fragmentList; FragmentPagerAdapter only calls getItem for a position
     * whose tagged fragment is not already in the fragment manager.
     */
    class HomeViewPagerAdapter extends FragmentPagerAdapter{

        private List<Fragment> fragmentList;

        public HomeViewPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);

            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    class HomeReceiver extends BroadcastReceiver{//广播接收器


        /**
         * The action used both at registration and by every sendBroadCase helper; the ActionType
         * extra chooses the case in onReceive.
         */
        public static final String ReceiverIntentFilter = "HomeActivity.HomeReceiver";
        public static final int Action_To_Login = 1;
        public static final int Action_Refresh_MessageView = 2;
        public static final int Action_To_LoginOut = 3;

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing ActionType reads as 0, which matches no case, so such a broadcast is
            // ignored; intents built by the static helpers always carry extras.
            int actionType = intent.getExtras().getInt("ActionType");

            switch (actionType){

                case Action_To_Login:

                    MineFragment mineFragment = (MineFragment) fragmentList.get(3);
                    mineFragment.login();
                    break;

                case Action_Refresh_MessageView:

                    boolean isInsertMessage = intent.getExtras().getBoolean("IsInsertMessage",false);

                    // An inserted message is known to be unread, so the dot is shown at once;
                    // otherwise the decision is left to the presenter's initMessageData.
                    if(isInsertMessage){

                        showUnReadMessageStatus(true);
                    }else{


                        homeActivityPresenter.initMessageData();
                    }
                    break;

                case Action_To_LoginOut:

                    String content = intent.getExtras().getString("content");

                    ForceLoginOutActivity.toShowForceLoginOutView(HomeActivity.this,content);
                    break;
            }

        }
    }

    /*
    * 从接收器打开，以新任务启动
    * */
    public static void startActivityFromReceiver(Context context,PushMessage pushMessage){

        Intent intent = new Intent(context,HomeActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, as with a
        // receiver's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("pushMessage",pushMessage);

        context.startActivity(intent);
    }

    /*
    * 从推送消息打开，在另外的活动里面
    * */
    public static void startActivityFromPushMsg(Context context,PushMessage pushMessage){

        // Without NEW_TASK this needs an Activity context to start from.
        Intent intent = new Intent(context,HomeActivity.class);

        intent.putExtra("pushMessage",pushMessage);

        context.startActivity(intent);
    }

    public static void startActivity(Context context){

        Intent intent = new Intent(context,HomeActivity.class);

        context.startActivity(intent);
    }


    /*静态方法，
    * 通知我的页面执行登录
    * */
    public static void sendBroadCaseToLogin(Context context){

        Intent intent = new Intent(HomeReceiver.ReceiverIntentFilter);

        intent.putExtra("ActionType",HomeReceiver.Action_To_Login);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /*
    * 刷新消息界面
    * */
    public static void sendBroadCaseToRefreshMessageView(Context context, boolean isInsertMessage){

        // With isInsertMessage true the home screen shows the unread dot directly; false sends it
        // through the presenter instead.
        Intent intent = new Intent(HomeReceiver.ReceiverIntentFilter);

        intent.putExtra("ActionType",HomeReceiver.Action_Refresh_MessageView);

        intent.putExtra("IsInsertMessage",isInsertMessage);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*
    * 强制退出登录
    * */
    public static void sendBroadCaseToLoginOut(Context context,String content){

        // content is handed on to ForceLoginOutActivity.toShowForceLoginOutView by the receiver.
        Intent intent = new Intent(HomeReceiver.ReceiverIntentFilter);

        intent.putExtra("ActionType",HomeReceiver.Action_To_LoginOut);

        intent.putExtra("content",content);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }


}
