/*
 * Only inflates the prize_submit layout into its container. Passing false leaves attaching the
 * view to the host.
 */
package com.obvaza.iobusiness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 奖品提交
 */
public class PrizeSubFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.prize_submit, container, false);
	}
}
