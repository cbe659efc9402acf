/*
 * Tests page the exchange-record and message lists: a first load fills five rows, and each
 * load-more adds the next page until the server has no more, when the footer shows an end hint and
 * the count stops growing. Each test runs logged in through logIn. Row counts are awaited with
 * waitForRows because loading finishes after the screen starts.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

/** Exchange records and messages, page by page through the load-more footer. */
public class ListsTest extends AppTestCase {

	@Before
	public void logIn() {
		loginAs("13800000001", "123456");
	}

	@Test
	public void exchangeRecordsPageUntilTheEndAndShowANewlyValidatedCode() throws Exception {
		VerifyActivity verify = start(VerifyActivity.class);
		// Validating a code first puts a fresh record into the list.
		type(verify, R.id.verity_et, "100100000006");
		click(verify, R.id.btn_10);
		waitForStarted(verify);

		ConsumeDetailsActivity records = start(ConsumeDetailsActivity.class);
		waitForRows(records, 5);
		// Position 1 is the first data row, so the newly validated code must be listed first.
		assertEquals("兑换码：100100000006", rowText(records, 1, R.id.consume_details_text_number));
		loadMore(records);
		waitForRows(records, 10);
		loadMore(records);
		waitForHint(records, "这已经是全部已兑换商品了");
		// The load-more after the end leaves the count at 10.
		assertEquals(10, listRows(records));
	}

	@Test
	public void messagesPageUntilTheEnd() throws Exception {
		MessageActivity messages = start(MessageActivity.class);
		waitForRows(messages, 5);
		loadMore(messages);
		waitForRows(messages, 7);
		loadMore(messages);
		waitForHint(messages, "这已经是全部消息了");
		assertEquals(7, listRows(messages));
	}

	@Test
	public void aLoadMoreDuringTheFirstRequestGetsTheNextPage() throws Exception {
		Class<?>[] screens = { ConsumeDetailsActivity.class, MessageActivity.class };
		// Parallel to screens: the total each list must reach when load-more is pressed right
		// after start.
		int[] all = { 9, 7 };
		for (int i = 0; i < screens.length; i++) {
			waitForRows(startAndLoadMoreAtOnce(screens[i].asSubclass(Activity.class)), all[i]);
		}
	}

	private void waitForRows(final Activity activity, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listRows(activity) == rows;
			}
		});
	}

	/** A text of the list row at the given position (position 0 is the header). */
	private static String rowText(Activity activity, int position, int id) {
		ListView list = list(activity);
		ListAdapter adapter = list.getAdapter();
		// getView with a null convertView builds the row fresh from the adapter, so no layout pass
		// is needed to read it.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}
}
