/*
 * Fills four text fields from the default shared preferences each time its view is created:
 * contact name, email, business type and business name. A missing key shows as an empty field.
 * Values are read only at view creation, so values saved later appear only when the view is
 * created again.
 */
package com.obvaza.iobusiness;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 店铺信息：显示 SubInfoActivity 保存的商户资料
 */
public class StoreInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_information, container, false);
		SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(getActivity());
		((TextView) view.findViewById(R.id.your_name)).setText(sharedPre.getString("contactName", ""));
		((TextView) view.findViewById(R.id.your_email)).setText(sharedPre.getString("email", ""));
		((TextView) view.findViewById(R.id.your_type)).setText(sharedPre.getString("bustype", ""));
		((TextView) view.findViewById(R.id.your_businame)).setText(sharedPre.getString("busName", ""));
		return view;
	}
}
