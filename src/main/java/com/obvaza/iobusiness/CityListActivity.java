/*
 * Shows the city resource list in a window with a custom title bar. Each edit of the filter
 * rebuilds the adapter from the full cities array, so shortening the filter brings back rows that
 * a longer one removed. The back arrow goes through TitleMethod.simulateKey, so it acts on
 * whichever activity is resumed. A picked row is read from the adapter rather than the array,
 * because positions shift once the list is filtered.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvaza.utils.TitleMethod;

/**
 * 选择城市：输入过滤，点击返回 "citise"
 */
public class CityListActivity extends Activity {
	private TextView tv;
	private ImageView iv, imv;
	private EditText filterEdit;
	private ListView cityList;
	private ArrayAdapter<String> adapter;
	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it;
		// otherwise the custom title bar is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_city_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		tv = (TextView) findViewById(R.id.ioit_title_text);
		tv.setText("选择城市");
		imv = (ImageView) findViewById(R.id.ioit_saomiao_btn);
		// INVISIBLE rather than GONE keeps the scan button's space, so the title bar layout does
		// not shift.
		imv.setVisibility(View.INVISIBLE);
		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});

		cities = getResources().getStringArray(R.array.city);
		adapter = new ArrayAdapter<String>(this, R.layout.city_item, R.id.title);
		adapter.addAll(cities);
		cityList = (ListView) findViewById(R.id.country_lvcountry);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// getItem(position) gives the row as currently filtered, not the city at that
				// index in the full array.
				data.putExtra("citise", adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Trimmed text with String.contains gives a case-sensitive substring match. An
				// empty or blank filter matches every city, since contains("") is always true.
				String filter = s.toString().trim();
				adapter.clear();
				for (String city : cities) {
					if (city.contains(filter)) {
						adapter.add(city);
					}
				}
			}
		});
	}
}
