/*
 * Defines a "奖品提交" screen on BaseActivity, with a fixed layout, a title and empty view, logic and
 * click hooks. It also holds helpers for a three-page tab strip. InitImage sizes a cursor image to
 * a third of the screen width. InitViewPager builds the three page fragments, and
 * MyOnPageChangeListener slides the cursor whenever a page is selected.
 */
package com.obvaza.iobusiness;

import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obvaza.fragment.BaseFragment;
import com.obvaza.fragment.PrizeCommitOneFragment;
import com.obvaza.fragment.PrizeCommitThreeFragment;
import com.obvaza.fragment.PrizeCommitTwoFragment;

import java.util.ArrayList;

/**
 * 奖品提交
 * 
 * 
 */
public class PrizeCommitActivity extends BaseActivity {

	private ArrayList<BaseFragment<PrizeCommitActivity>> arrayFragment;
	// 动画图片
	private ImageView image;
	// 动画图片偏移量
	private int offset = 0;
	// 动画图片宽度
	private int bmpW;
	// 当前页卡编号
	private int currIndex = 0;

	/**
	 * These empty overrides fill BaseActivity's hooks. Only loadViewLayout and setTitleBar supply
	 * content.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_prize_commit);	
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected String setTitleBar() {
		return "奖品提交";
	}

	public void InitImage() {
		// This calls Activity's findViewById(int), not the no-argument hook above.
		image = (ImageView) findViewById(R.id.frag_storage_cursor);
		// 初始化动画
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Example: a 1080-pixel-wide screen gives a 360-pixel cursor, one tab width for three
		// pages.
		bmpW = screenW / 3;
		ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
		layoutParams.width = bmpW;
		image.setLayoutParams(layoutParams);
		offset = 0;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		image.setImageMatrix(matrix);
	}

	private void InitViewPager() {
		arrayFragment = new ArrayList<BaseFragment<PrizeCommitActivity>>();
		PrizeCommitOneFragment oneFragment = new PrizeCommitOneFragment();
		PrizeCommitTwoFragment twoFragment = new PrizeCommitTwoFragment();
		PrizeCommitThreeFragment threeFragment = new PrizeCommitThreeFragment();
		arrayFragment.add(oneFragment);
		arrayFragment.add(twoFragment);
		arrayFragment.add(threeFragment);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab's step in pixels, fixed when the listener is constructed. InitImage must run
		 * first, or bmpW is still 0 and the cursor never moves.
		 */
		private int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Example: with one = 360, moving from page 0 to page 2 slides from x=0 to x=720.
			// setFillAfter keeps the image at the end position, and currIndex becomes the next
			// animation's start.
			Animation animation = new TranslateAnimation(currIndex * one,
					position * one, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(200);
			image.startAnimation(animation);
		}
	}
}
