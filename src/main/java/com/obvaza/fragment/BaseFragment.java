/*
 * Base for fragments whose subclass supplies a layout id and four hooks. Once the host activity
 * exists, it is stored as T, and findViewById, setListener and processLogic run in that order.
 * updateData runs on every resume and whenever the fragment is shown again after being hidden.
 */
package com.obvaza.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<T> extends Fragment implements View.OnClickListener {

	protected T activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(loadViewLayout(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unchecked cast: a host of another type is not caught here, but fails later where
		// activity is used as T.
		activity = (T) getActivity();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the transition to visible refreshes; hiding does nothing.
		if (!hidden) {
			updateData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateData();
	}

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	protected abstract int loadViewLayout();

	protected abstract void updateData();

}
