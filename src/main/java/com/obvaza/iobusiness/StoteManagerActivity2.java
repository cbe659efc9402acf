/*
 * Two-tab store management screen: a ViewPager holds a store-information fragment and a
 * prize-submission fragment. Tapping a tab header moves the pager to that page. Selecting a page
 * colours that header and records currentIndex. While paging, onPageScrolled moves a
 * half-screen-wide underline image by changing its left margin, using currentIndex, the scroll
 * position and the offset. initTabLineWidth measures the screen and sizes the underline after the
 * pager and its listener are set up.
 */
package com.obvaza.iobusiness;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaza.adapter.FragmentAdapter;
import com.obvaza.utils.TitleMethod;

import java.util.ArrayList;
import java.util.List;

public class StoteManagerActivity2 extends FragmentActivity {
    private ImageView iv;
    private TextView tv;
    private LinearLayout storeInfoLayout, prizesubLayout;
    private TextView storeInfoma, prizeSubmit;
    private ImageView mTabLineIv;
    private ViewPager viewpage;
    /**
     * Page last selected, starting at 0; onPageScrolled compares it with the scroll position to
     * tell which way the underline is moving.
     */
    private int currentIndex;
    /**
     * Width of the display in pixels, set by initTabLineWidth; until then it is 0.
     */
    private int screenWidth;
    private StoreInfoFragment storeInfo;
    private PrizeSubFragment prizeSub;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_stote_manager2);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("店铺管理");
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟系统的退出键
                TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
            }
        });
        storeInfoLayout = (LinearLayout) findViewById(R.id.id_tab_storeinfo_ll);
        prizesubLayout = (LinearLayout) findViewById(R.id.id_tab_prize_ll);
        storeInfoma = (TextView) findViewById(R.id.store_infomation);
        prizeSubmit = (TextView) findViewById(R.id.prize_submit);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        viewpage = (ViewPager) findViewById(R.id.id_viewpage);
        // initFragment registers the scroll listener before initTabLineWidth measures screenWidth,
        // so the margin formulas need that measurement to have run before any real scrolling.
        initFragment();
        initTabLineWidth();
    }

    private void initFragment() {
        storeInfo = new StoreInfoFragment();
        prizeSub = new PrizeSubFragment();

        mFragmentList.add(storeInfo);
        mFragmentList.add(prizeSub);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        viewpage.setAdapter(mFragmentAdapter);
        viewpage.setCurrentItem(0);
        viewpage.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both headers return to black first, then only the selected one gets the
                // highlight colour.
                resetTextView();
                switch (position) {
                case 0:
                    storeInfoma.setTextColor(Color.parseColor("#fc462f"));
                    break;
                case 1:
                    prizeSubmit.setTextColor(Color.parseColor("#fc462f"));
                    break;

                }
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
                Log.e("offset:", offset + "");
                /**
                 * 利用currentIndex(当前所在页面)和position(下一个页面)以及offset来 设置mTabLineIv的左边距
                 */

                if (currentIndex == 0 && position == 0)// 0->1
                {
                    // Moving from page 0 towards 1. Example with screenWidth 1080: an offset of
                    // 0.5 gives 0.5 * 540 + 0 * 540 = 270 px, halfway under the first and second
                    // tabs.
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));

                    Log.v("currentIndex:", currentIndex + " " + position);

                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    // Moving from page 1 back to 0, where offset counts up from page 0. With
                    // screenWidth 1080, an offset of 0.5 gives -0.5 * 540 + 540 = 270, and an
                    // offset near 1 gives nearly 540.
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));

                    Log.v("currentIndex:", currentIndex + " " + position);

                } else if (currentIndex == 1 && position == 1)
                {
                    // Resting on page 1 with an offset of 0 gives 540, the underline under the
                    // second tab; any pair not matched above leaves the margin unchanged.
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
                    Log.v("currentIndex:", currentIndex + " " + position);
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        storeInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpage.setCurrentItem(0);
            }
        });
        prizesubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpage.setCurrentItem(1);
            }
        });
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The line spans one tab, half the screen, because there are two tabs of equal width.
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
    }

    private void resetTextView() {
        storeInfoma.setTextColor(Color.BLACK);
        prizeSubmit.setTextColor(Color.BLACK);
    }

}
