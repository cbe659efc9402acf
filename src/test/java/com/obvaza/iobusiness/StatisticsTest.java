/*
 * Robolectric tests that log in, start screens and poll with waitFor callables until asynchronous
 * server replies reach the views, then check list rows, chart series and totals. Other tests call
 * HightCharts, StatisticsData and PrizeChartUtils directly, building dates from today's calendar
 * so that the expected weekday, month slot or day count moves with the current date. request
 * builds a RequestVo by hand for the two getDataFromServer tests, and rows wraps a row-count check
 * so waitFor can poll it.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvaza.data.HightCharts;
import com.obvaza.data.NetworkData;
import com.obvaza.data.RequestVo;
import com.obvaza.data.StatisticsData;
import com.obvaza.fragment.PrizeCommitOneFragment;
import com.obvaza.fragment.PrizeCommitThreeFragment;
import com.obvaza.fragment.PrizeCommitTwoFragment;
import com.obvaza.parser.BaseParser;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.utils.PrizeChartUtils;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Exchange statistics, prize commit screen, BaseActivity's data path, chart utils. */
public class StatisticsTest extends AppTestCase {

	@Test
	public void productsPageAndATapShowsThatProductsCountsAndTotals() throws Exception {
		loginAs("13800000001", "123456");
		final StatisticsActivity products = start(StatisticsActivity.class);
		// The list is expected to show five rows first and seven after one loadMore, so the second
		// page adds two. The next loadMore adds nothing and should bring up the end-of-list hint,
		// "these are already all the exchanged products".
		waitFor(rows(products, 5));
		loadMore(products);
		waitFor(rows(products, 7));
		loadMore(products);
		waitForHint(products, "这已经是全部已兑换商品了");

		ListView list = list(products);
		list.performItemClick(null, 1, 1); // row 0 is the header
		// The tap shows up only as the Intent it started, and the product reaches the next screen
		// through that Intent's StatisticsData extra.
		Intent open = shadowOf(products).getNextStartedActivity();
		assertEquals("P1001", ((StatisticsData) open.getSerializableExtra("StatisticsData")).getsBusProID());

		// Starting the statistics screen with that same Intent gives it the product P1001.
		final PrizeStatisticsActivity stats = start(PrizeStatisticsActivity.class, open);
		// The test keeps this one dataset and polls it, so it expects the screen to refill the
		// same dataset in place and not swap in a new chart view.
		final XYMultipleSeriesDataset chart = ((GraphicalView) ((LinearLayout) stats
				.findViewById(R.id.one_statistics_chart)).getChildAt(0)).getDataset();
		// Turns Calendar's Sunday=1..Saturday=7 into a Monday-first index: Monday (2) gives
		// (2+5)%7 = 0, Saturday (7) gives 12%7 = 5 and Sunday (1) gives 6.
		final int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chart.getSeriesAt(1).getItemCount() == 7 && chart.getSeriesAt(1).getY(today) == 2;
			}
		});
		// The third argument is the tolerance for the double comparison, so the value must equal 2
		// exactly.
		assertEquals(2, chart.getSeriesAt(0).getY(today), 0);

		// After the switch the same series must hold one point per day of the current month, for
		// example 30 in a 30-day month or 28 or 29 in February.
		click(stats, R.id.this_month);
		final Calendar now = Calendar.getInstance();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return chart.getSeriesAt(1).getItemCount() == now.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
		});
		// Day numbers start at 1 and indexes at 0, so on the 15th the value for today is at index
		// 14.
		assertEquals(2, chart.getSeriesAt(1).getY(now.get(Calendar.DAY_OF_MONTH) - 1), 0);
		click(stats, R.id.this_sum);
		// The totals arrive asynchronously, so the test waits for the number field to read 7
		// before it compares whole rows.
		waitForText(stats, R.id.one_statistics_prize, "7");
		// The label means "cumulative issued" and the one below means "cumulative exchanged"; row
		// joins each label with its number.
		assertEquals("累计发放：7", row(stats, R.id.one_statistics_prize));
		assertEquals("累计兑换：5", row(stats, R.id.statistics_text_number));
	}

	@Test
	public void aLoadMoreDuringTheFirstRequestGetsTheNextPage() throws Exception {
		loginAs("13800000001", "123456");
		// This load-more is fired while the first page is still loading.
		StatisticsActivity products = startAndLoadMoreAtOnce(StatisticsActivity.class);
		waitFor(rows(products, 7));
		// Row 0 is the header, so position 7 is the seventh product. Expecting P1007 there means
		// the rows are expected to follow on from the first page and not repeat it.
		list(products).performItemClick(null, 7, 7);
		assertEquals("P1007", ((StatisticsData) shadowOf(products).getNextStartedActivity()
				.getSerializableExtra("StatisticsData")).getsBusProID());
	}

	/**
	 * Joins the first two TextViews of the row that holds numberId, e.g. the label "累计发放：" and the
	 * number "7" give "累计发放：7". The "" is needed because Java's + does not join two CharSequences;
	 * the first + turns the result into a String.
	 */
	private static String row(Activity screen, int numberId) {
		LinearLayout row = (LinearLayout) screen.findViewById(numberId).getParent();
		return ((TextView) row.getChildAt(0)).getText() + "" + ((TextView) row.getChildAt(1)).getText();
	}

	@Test
	public void weekCountsGoToTheirWeekdayAndTheYearToItsMonth() throws Exception {
		Calendar monday = Calendar.getInstance();
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// With a Sunday-first locale, setting Monday on a Sunday lands on the next day, which is
		// still to come; stepping back seven days gives the Monday of the current week.
		if (monday.after(Calendar.getInstance())) {
			monday.add(Calendar.DAY_OF_MONTH, -7);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String mon = day.format(monday.getTime());
		// Six days on from Monday is the Sunday that closes the same week; monday holds this
		// Sunday from here on.
		monday.add(Calendar.DAY_OF_MONTH, 6);
		String sun = day.format(monday.getTime());
		// The reply sends out 2 on Monday and 1 on Sunday and has no exchanges.
		NetworkData reply = new NetworkData(JSON.parseObject("{\"errorCode\":\"0\",\"responseData\":{\"sendout\":[{\"date\":\""
				+ mon + "\",\"count\":2},{\"date\":\"" + sun + "\",\"count\":1}],\"exchange\":[]}}"));
		// In the Monday-first week list, Monday's 2 lands in slot 0 and Sunday's 1 in slot 6.
		assertEquals(Arrays.asList(2, 0, 0, 0, 0, 0, 1), HightCharts.getPrizecountWeekYear("week", reply));
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0), HightCharts.getExcountWeekYear("week", reply));
		Integer[] year = new Integer[12];
		Arrays.fill(year, 0);
		// Characters 5 and 6 of a yyyy-MM-dd string are the 1-based month, so one is subtracted to
		// get the slot.
		year[Integer.parseInt(mon.substring(5, 7)) - 1] += 2;
		// Calendar.MONTH is already 0-based. If Monday and Sunday fall in the same month, that
		// slot ends up with 3, otherwise the two counts sit in neighbouring slots.
		year[monday.get(Calendar.MONTH)] += 1;
		assertEquals(Arrays.asList(year), HightCharts.getPrizecountWeekYear("year", reply));
	}

	@Test
	public void productDaysLeftCountFromTodayAndAMissingEndDateIsZero() {
		Calendar end = Calendar.getInstance();
		// The end date is ten calendar days ahead, so the days left must come out as exactly 10.
		end.add(Calendar.DAY_OF_MONTH, 10);
		String endDate = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
		assertEquals(10, new StatisticsData("P1", "奶茶", "", "", endDate).getBefore_present());
		// A product whose JSON carries only an id, with no end date, counts as zero days left.
		assertEquals(0, new StatisticsData(JSON.parseObject("{\"sBusProID\":\"P1\"}")).getBefore_present());
	}

	@Test
	public void prizeCommitHasItsTitleBarCursorAndPagesAndBackCloses() {
		PrizeCommitActivity commit = start(PrizeCommitActivity.class);
		assertEquals("奖品提交", text(commit, R.id.view_two_titlebar_title));
		commit.InitImage();
		// The tab cursor is one third of the screen width, e.g. 160 px on a 480 px wide screen.
		assertEquals(commit.getResources().getDisplayMetrics().widthPixels / 3,
				commit.findViewById(R.id.frag_storage_cursor).getLayoutParams().width);
		for (Fragment page : new Fragment[] { new PrizeCommitOneFragment(), new PrizeCommitTwoFragment(),
				new PrizeCommitThreeFragment() }) {
			commit.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
			// Runs the replace at once, so getView below is already created.
			commit.getSupportFragmentManager().executePendingTransactions();
			assertTrue(page.getView().isShown());
		}
		click(commit, R.id.view_two_titlebar_back);
		assertTrue(commit.isFinishing());
		commit.showProgressDialog("提交中"); // no dialog yet, and none is made for a closing screen
	}

	@Test
	public void getDataFromServerRenewsAnExpiredTokenAndHandsTheParsedReplyOn() throws Exception {
		loginAs("13800000001", "123456");
		// The token is kept so the test can later see that it was replaced.
		String oldToken = pref("accessToken");
		server.reset(); // 113 until the token is renewed

		PrizeCommitActivity screen = start(PrizeCommitActivity.class);
		// One-element holder, because the anonymous callback cannot assign a local variable; null
		// means no answer yet.
		final Object[] result = new Object[1];
		screen.showProgressDialog();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.getDataFromServer(request("getOwnerProduct"), new BaseActivity.DataCallback<String>() {
			public void processData(String returnObj, String info) {
				result[0] = returnObj;
			}

			public void error() {
				result[0] = "error";
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		// With the parser from request, the result is responseData's text, here a JSON array whose
		// first product is P1001.
		assertEquals("P1001", JSON.parseArray((String) result[0]).getJSONObject(0).getString("sBusProID"));
		// A different stored token shows that getDataFromServer renewed the expired one before it
		// handed on the reply.
		assertFalse(oldToken.equals(pref("accessToken")));
		screen.closeProgressDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void getDataFromServerReportsAnErrorReply() throws Exception {
		loginAs("13800000001", "123456");
		PrizeCommitActivity screen = start(PrizeCommitActivity.class);
		final boolean[] failed = new boolean[1];
		// An unknown action must end in error() and leave a non-empty toast.
		screen.getDataFromServer(request("noSuchAction"), new BaseActivity.DataCallback<String>() {
			public void processData(String returnObj, String info) {
			}

			public void error() {
				failed[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed[0];
			}
		});
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
	}

	@Test
	public void weekChartUtilsGiveADisplayOnlyRendererAndOneEmptySeries() {
		XYMultipleSeriesRenderer renderer = PrizeChartUtils.weekRenderer();
		// achartengine keeps the margins in the order top, left, bottom, right.
		assertArrayEquals(new int[] { 20, 30, 15, 0 }, renderer.getMargins());
		// Zoom and click are all off, so the chart only displays.
		assertFalse(renderer.isZoomXEnabled() || renderer.isZoomYEnabled() || renderer.isClickEnabled());
		XYMultipleSeriesDataset dataset = PrizeChartUtils.weekDataset();
		assertEquals(1, dataset.getSeriesCount());
		assertEquals("本月", dataset.getSeriesAt(0).getTitle());
		assertEquals(0, dataset.getSeriesAt(0).getItemCount());
	}

	/** A request as a screen would build it, parsed by a parser that keeps responseData's text. */
	private RequestVo request(String actionName) {
		RequestVo request = new RequestVo();
		// The base path comes from a system property, so the tests can point requests at any
		// server.
		request.requestUrl = System.getProperty("iobusiness.path") + "opreInfo";
		request.requestDataMap = new HashMap<String, String>();
		request.requestDataMap.put("actionName", actionName);
		// The token is read from preferences at build time, so it is whatever the last login or
		// renewal stored.
		request.requestDataMap.put("accessToken", pref("accessToken"));
		request.requestDataMap.put("startID", "");
		request.jsonParser = new BaseParser<String>() {
			public String parseJSON(String content) {
				return checkResponse(content);
			}
		};
		return request;
	}

	private Callable<Boolean> rows(final StatisticsActivity products, final int rows) {
		// waitFor calls this again on every poll, so each call counts the rows afresh.
		return new Callable<Boolean>() {
			public Boolean call() {
				return listRows(products) == rows;
			}
		};
	}
}
