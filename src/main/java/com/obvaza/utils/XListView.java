/*
 * A ListView with a fixed header and a click-to-load footer. The footer is attached on the first
 * setAdapter call. A footer click calls onLoadMore only when loading is enabled, no load is
 * running and a listener is set. The progress bar then shows until the caller ends the load with
 * stopLoadMore. Pull-to-refresh only shows or hides the header content, and nothing in this class
 * calls onRefresh.
 */
package com.obvaza.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvaza.iobusiness.R;

/**
 * 带头部和"查看更多"底部的列表：点击底部时调用 onLoadMore
 */
public class XListView extends ListView {

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		// The header is added with no data and as not selectable, so tapping it triggers no item
		// click.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次，且在 setAdapter 之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		// Turning loading off leaves the footer and its text as they are; only later footer clicks
		// stop starting a load.
		mEnablePullLoad = enable;
		if (enable) {
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 停止加载，hint 为空时显示"查看更多"
	 */
	public void stopLoadMore(String hint) {
		// Clearing the busy flag lets the next footer click load again. stopLoadMore("") restores
		// the default hint, while any other text, such as an end-of-data message, replaces it.
		mPullLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		if ("".equals(hint)) {
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		} else {
			mFooterHintView.setText(hint);
		}
	}

	private void startLoadMore() {
		// The busy flag makes a double tap start only one onLoadMore until stopLoadMore is called.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mListViewListener.onLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
