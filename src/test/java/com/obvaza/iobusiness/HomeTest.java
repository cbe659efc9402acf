/*
 * Robolectric tests drive the home screen, the three merchant-info steps and the store-management
 * screens through their views, checking which activity each tap starts, which toast shows and what
 * the server keeps. Multi-screen flows pass each started Intent into the next start call, so the
 * extras read by a later step are the ones the earlier step really put. Picture picking runs
 * against MediaProvider, registered under MediaStore.AUTHORITY, which answers any query with the
 * path of one JPEG made by writePhoto. Work that finishes later, such as uploads and submission,
 * is awaited with the waitFor helpers rather than asserted right after the click.
 */
package com.obvaza.iobusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvaza.comm.Constant;
import com.obvaza.custom.view.SubMessDialog;
import com.obvaza.servlet.IputAndOutput;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Home screen, merchant info steps, store management. */
public class HomeTest extends AppTestCase {

	@Test
	public void homeTilesOpenTheirScreens() {
		loginAs("13800000001", "123456");
		MainActivity home = start(MainActivity.class);
		assertEquals("惊喜小馆", text(home, R.id.ioit_title_text));
		// Account 13800000001 has a business, so no info dialog may show; the next test's account
		// 13800000002 does not.
		assertNull(ShadowDialog.getLatestDialog());
		// tiles and screens are parallel arrays: tile i must start screens[i], so adding a tile
		// needs an entry in both.
		int[] tiles = { R.id.ioit_verify, R.id.ioit_xiaofei, R.id.open_message, R.id.open_setting };
		Class<?>[] screens = { VerifyActivity.class, ConsumeDetailsActivity.class, MessageActivity.class,
				SettingsActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity started by its own click.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		for (int tile : new int[] { R.id.ioit_manager, R.id.ioit_deal }) {
			// Cleared per tile so the second toast check cannot pass on the first tile's toast.
			ShadowToast.reset();
			assertToastOnClick(home, tile, "开发中");
		}
	}

	@Test
	public void aMerchantWithNoBusinessIsAskedForItsInfo() {
		loginAs("13800000002", "123456");
		MainActivity home = start(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Both checks are needed: the dialog must be the info-request dialog and be shown, not
		// only created.
		assertTrue(dialog instanceof SubMessDialog && dialog.isShowing());
		dialog.findViewById(R.id.sub_message).performClick();
		assertEquals(SubfirstActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void merchantInfoStepsUploadTheLicenceAndStoreTheBusiness() throws Exception {
		loginAs("13800000002", "123456");
		SubfirstActivity first = start(SubfirstActivity.class);
		type(first, R.id.contact_name, "王小二");
		type(first, R.id.bus_email, "wang@example.com");
		click(first, R.id.next_step);

		// Started from the first step's intent, so the contact name and email extras ride along to
		// the later steps.
		final SubsecondActivity second = start(SubsecondActivity.class, shadowOf(first).getNextStartedActivity());
		click(second, R.id.choose_type);
		// The type list is a PopupWindow, not a view of the activity, so it is reached through the
		// application's shadow.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		types.getContentView().findViewById(R.id.select_05).performClick();
		assertEquals("旅行酒店", text(second, R.id.cus_type));
		type(second, R.id.cus_name, "小二客栈");
		type(second, R.id.store_phonenum, "0571-8888888");

		click(second, R.id.add_licnce);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // 相册选取
		// The provider is registered before the result is delivered, so the screen's lookup of the
		// returned Uri finds the JPEG just written.
		Uri photo = galleryPhoto();
		Intent pick = shadowOf(second).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		waitForToast("上传成功");

		click(second, R.id.next_step);
		Intent third = shadowOf(second).getNextStartedActivity();
		// The name of the uploaded image must reach the third step as the imgName extra.
		assertEquals("lic_1.jpg", third.getStringExtra("imgName"));
		SubInfoActivity info = start(SubInfoActivity.class, third);
		type(info, R.id.store_address, "杭州市西湖路1号");
		type(info, R.id.award_content, "住一晚送早餐");
		click(info, R.id.submit_info);
		// Submission completes after the click returns; a non-empty sBusinessID preference marks
		// that the answer has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pref("sBusinessID").isEmpty();
			}
		});
		// A fresh login asks the server itself, so this proves the business name was stored there
		// and not only on the device.
		assertEquals("小二客栈", new IputAndOutput(context, null).sendlogin("13800000002", "123456")
				.getResponseData().getString("sBusinessName"));
	}

	@Test
	public void aLicencePhotoFromTheCameraIsUploadedToo() throws Exception {
		loginAs("13800000002", "123456");
		// The camera branch is run with external storage reported mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shot = new File(Constant.LOCALTEMPIMGDIR, "ioitshakeheadtemp.jpg");
		// The provider registered here points at the file the camera branch is expected to read.
		registerMedia(shot);
		SubsecondActivity second = start(SubsecondActivity.class);
		click(second, R.id.add_licnce);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 相机拍照
		Intent capture = shadowOf(second).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		writePhoto(shot); // as the camera app does
		// The camera answers with an empty intent, so the photo can only be found through the file
		// written above.
		shadowOf(second).receiveResult(capture, Activity.RESULT_OK, new Intent());
		waitForToast("上传成功");
		// After a camera upload the image name is kept in preferences rather than passed as an
		// extra.
		assertEquals("lic_1.jpg", pref("imgName"));
	}

	@Test
	public void merchantInfoChecks() {
		SubfirstActivity first = start(SubfirstActivity.class);
		type(first, R.id.contact_name, "王小二");
		// Only the contact name is filled, so the required-field toast comes before any email
		// check.
		assertToastOnClick(first, R.id.next_step, "请输入必填内容");
		// The first lacks an @, the second lacks a dot after the @; each is refused and the field
		// is emptied.
		for (String wrong : new String[] { "wang.example.com", "wang@examplecom" }) {
			type(first, R.id.bus_email, wrong);
			assertToastOnClick(first, R.id.next_step, "请输入正确的邮箱");
			assertEquals("", text(first, R.id.bus_email));
		}
		// A dotted local part and a multi-level domain are accepted and carried as the email
		// extra.
		type(first, R.id.bus_email, "wang.xiao@mail.example.cn");
		click(first, R.id.next_step);
		assertEquals("wang.xiao@mail.example.cn", shadowOf(first).getNextStartedActivity().getStringExtra("email"));

		// The second and third steps are started without extras, so their fields are empty and
		// their own required checks fire.
		SubsecondActivity second = start(SubsecondActivity.class);
		assertToastOnClick(second, R.id.next_step, "请填写必填内容");

		SubInfoActivity info = start(SubInfoActivity.class);
		assertToastOnClick(info, R.id.submit_info, "请填写您的详细地址，方便我们与您取得联系");
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void storeManagementRowsAreNotOpenYet() {
		StoteManagerActivity manager = start(StoteManagerActivity.class);
		for (int row : new int[] { R.id.stote_shop_data, R.id.stote_prize_commit, R.id.stote_project }) {
			// Reset per row so each row's toast is checked on its own.
			ShadowToast.reset();
			assertToastOnClick(manager, row, "尚未开放");
		}
	}

	@Test
	public void storeTabsShowTheStoredInfoAndFollowTheTaps() {
		// These four values are set as extras on the info step before the tabs screen is opened,
		// and the tabs screen must then show the same four.
		Intent stored = new Intent(context, SubInfoActivity.class).putExtra("contactName", "王小二")
				.putExtra("email", "wang@example.com").putExtra("bustype", "旅行酒店").putExtra("busName", "小二客栈");
		start(SubInfoActivity.class, stored);
		StoteManagerActivity2 tabs = start(StoteManagerActivity2.class);
		assertEquals("王小二", text(tabs, R.id.your_name));
		assertEquals("wang@example.com", text(tabs, R.id.your_email));
		assertEquals("旅行酒店", text(tabs, R.id.your_type));
		assertEquals("小二客栈", text(tabs, R.id.your_businame));

		ViewPager pager = (ViewPager) tabs.findViewById(R.id.id_viewpage);
		TextView storeLabel = (TextView) tabs.findViewById(R.id.store_infomation);
		TextView prizeLabel = (TextView) tabs.findViewById(R.id.prize_submit);
		// The params are read once, so the later margin checks see changes only if the screen
		// updates this same object.
		LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) tabs.findViewById(R.id.id_tab_line_iv).getLayoutParams();
		click(tabs, R.id.id_tab_prize_ll);
		settle(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.parseColor("#fc462f"), prizeLabel.getCurrentTextColor());
		assertEquals(Color.BLACK, storeLabel.getCurrentTextColor());
		// On the second tab the indicator starts half the pager width in; a 480 px pager gives
		// leftMargin 240.
		assertEquals(pager.getWidth() / 2, line.leftMargin);

		// A swipe to the right brings back the store info tab.
		long down = SystemClock.uptimeMillis();
		// Down at x 20, moves in 20 px steps to 300, up at 300: a 280 px drag to the right, which
		// must turn the pager back to page 0.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 50, 0));
		for (int x = 40; x <= 300; x += 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 320, MotionEvent.ACTION_UP, 300, 50, 0));
		settle(pager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.parseColor("#fc462f"), storeLabel.getCurrentTextColor());
		assertEquals(Color.BLACK, prizeLabel.getCurrentTextColor());
		// Back on the first tab the indicator returns to the left edge.
		assertEquals(0, line.leftMargin);
	}

	/** Lets the pager's scroll run to its end; on a device the draw passes call computeScroll. */
	private static void settle(ViewPager pager) {
		// Advances the main looper by one second so posted scroll work runs before the final
		// computeScroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
	}

	private static void writePhoto(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// A 40 by 30 bitmap compressed as JPEG at quality 90 gives a real, decodable image; an
		// existing file is overwritten.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** A photo in the device's gallery, served by the media provider as the device's would. */
	private Uri galleryPhoto() throws Exception {
		// Written to the app's cache directory, which exists without mounted external storage.
		File file = new File(context.getCacheDir(), "licence.jpg");
		writePhoto(file);
		registerMedia(file);
		// query ignores the Uri it is given, so the id in it selects nothing: any media Uri
		// resolves to the file above.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
	}

	private void registerMedia(File file) {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		MediaProvider media = new MediaProvider(file);
		// attachInfo gives the provider its context and authority before the resolver is told to
		// route MediaStore.AUTHORITY to it.
		media.attachInfo(context, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** The device's media provider: it finds a photo's file and scans a file the camera will write. */
	private static class MediaProvider extends ContentProvider {
		/**
		 * The one file every query reports, whatever Uri is asked for.
		 */
		private final File file;

		MediaProvider(File file) {
			this.file = file;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's column names and one row whose single value is the
			// file path, so a one-column projection is expected; MatrixCursor refuses a row whose
			// length differs from its column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { file.getAbsolutePath() });
			return cursor;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever method and arguments, answers with a media Uri under
			// Intent.EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
			return out;
		}

		public String getType(Uri uri) {
			// Every Uri is reported as a JPEG.
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Inserts create nothing and return null; delete and update below report zero rows
			// changed.
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
