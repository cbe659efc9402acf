/*
 * Supplies fragment_prizecommit_two as the layout for BaseFragment; every hook and the click
 * handler are empty, so it shows only that layout.
 */
package com.obvaza.fragment;

import android.view.View;

import com.obvaza.iobusiness.PrizeCommitActivity;
import com.obvaza.iobusiness.R;

public class PrizeCommitTwoFragment extends BaseFragment<PrizeCommitActivity> {

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected int loadViewLayout() {
		return R.layout.fragment_prizecommit_two;
	}

	@Override
	protected void updateData() {
	}

	@Override
	public void onClick(View v) {
	}

}
