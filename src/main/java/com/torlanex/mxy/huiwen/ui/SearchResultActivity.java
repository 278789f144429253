/*
 * Reads the search text from the "content" extra and shows it as the title. It builds one result
 * fragment per tab from that same text. A FragmentPagerAdapter over fixed arrays feeds the
 * ViewPager, and the TabLayout takes its labels from getPageTitle. So fragments and titles must
 * stay the same length and in matching order.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.ui.fragment.SearchCaseListFragment;
import com.torlanex.mxy.huiwen.ui.fragment.SearchExpertListFragment;
import com.torlanex.mxy.huiwen.ui.fragment.SearchFreeAskFragment;
import com.torlanex.mxy.huiwen.ui.fragment.SearchRewardAskFragment;

/**
 * Search results in four tabs: reward asks, free asks, experts and cases, each searching the same
 * content.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // This is null when the screen is started without the "content" extra. It is passed
        // unchanged to the title and to every fragment.
        String content = getIntent().getStringExtra("content");
        findViewById(R.id.bt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(content);
        findViewById(R.id.tv_right).setVisibility(View.GONE);

        // fragments[i] pairs with titles[i]. Reordering one array without the other mislabels the
        // tabs.
        final Fragment[] fragments = {
                SearchRewardAskFragment.newInstance(content),
                SearchFreeAskFragment.newInstance(content),
                SearchExpertListFragment.newInstance(content),
                SearchCaseListFragment.newInstance(content)};
        final String[] titles = {getString(R.string.reward_ask_string), getString(R.string.free_ask_string),
                "专家", getString(R.string.case_string)};

        ViewPager vp_result = (ViewPager) findViewById(R.id.vp_result);
        vp_result.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it finds no fragment already
                // attached for the position. After the activity is recreated, the restored
                // fragments are used instead of these new ones.
                return fragments[position];
            }

            @Override
            public int getCount() {
                // Four pages, matching the four titles.
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // A limit of 3 keeps all four result pages alive.
        vp_result.setOffscreenPageLimit(3);
        ((TabLayout) findViewById(R.id.tl_tabs)).setupWithViewPager(vp_result);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }

    /**
     * Sets the "content" extra that onCreate reads as both title and search text.
     */
    public static void startActivity(Context context, String content) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
