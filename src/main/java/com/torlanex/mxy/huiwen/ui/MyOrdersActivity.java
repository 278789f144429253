/*
 * Shows the user's orders in three MyOrderFragment pages held in a ViewPager, with a TabLayout
 * built from that pager. The fragments are created with filter values -1, 0 and 1, and
 * getPageTitle gives the tab for each position, so the fragment list and the title switch must
 * stay in the same order. The order-type constants are public and are not read inside this class.
 */
package com.torlanex.mxy.huiwen.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.fragment.MyOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrdersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 点赞订单
     */
    public static final int Order_Type_Reward = 1;
    /**
     * 付费围观订单
     */
    public static final int Order_Type_Reward_Learn_Once = 2;
    /**
     * 购买案例分析订单
     */
    public static final int Order_Type_Buy_Case_Analysis = 3;
    /**
     * 付费咨询订单
     */
    public static final int Order_Type_Consult = 4;
    /***购买vip会员卡*/
    public static final int Order_Type_Buy_VipCard = 5;

    private TabLayout tab_layout;
    private ViewPager vp_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        initToolbar();
        initView();
    }

    private void initView() {
        List<MyOrderFragment> fragments = new ArrayList<>();
        // 对应标签：全部、待支付、已支付
        fragments.add(MyOrderFragment.newInstance(-1));
        fragments.add(MyOrderFragment.newInstance(0));
        fragments.add(MyOrderFragment.newInstance(1));
        vp_order = (ViewPager) findViewById(R.id.vp_order);
        // With three pages, a limit of 2 keeps every page alive on both sides of the current one,
        // so switching tabs does not rebuild a fragment.
        vp_order.setOffscreenPageLimit(2);
        vp_order.setAdapter(new MyOrderFragmentAdapter(getSupportFragmentManager(), fragments));
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        // The tabs are built from the adapter's page count and getPageTitle, and the true flag
        // rebuilds them if the adapter's data changes.
        tab_layout.setupWithViewPager(vp_order, true);
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
        }
    }

    class MyOrderFragmentAdapter extends FragmentPagerAdapter {
        private List<MyOrderFragment> fragments;

        public MyOrderFragmentAdapter(FragmentManager fm, List<MyOrderFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView rather than creating new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 give an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = "全部";
                    break;
                case 1:
                    title = "待支付";
                    break;
                case 2:
                    title = "已支付";
                    break;
                default:
                    break;
            }
            return title;
        }
    }

}
