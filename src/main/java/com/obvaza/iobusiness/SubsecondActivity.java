/*
 * Collects a merchant's store type, name, phone number and an optional licence picture, then
 * forwards them to SubInfoActivity with the contact name and email received from the previous
 * screen. The type comes from a drop-down PopupWindow whose thirteen buttons all share this
 * activity's onClick, which writes a label into busType. The picture is taken from the gallery or
 * the camera through chooseLicenceImage. onActivityResult shows it, re-encodes it into a fixed
 * temp JPEG and calls UpLicImg, which uploads that file in the background, stores the returned
 * name under the "imgName" preference and posts code 9000, 9001 or 9002 to mHandler. The next-step
 * click reads that preference, clears it and passes the name on.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaza.ShakeBusiApplication;
import com.obvaza.comm.Constant;
import com.obvaza.custom.view.CustomDialog;
import com.obvaza.data.NetworkData;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.servlet.NetworkHandler.HandleMessage;
import com.obvaza.utils.ImageUtil;
import com.obvaza.utils.NetworkUtil;
import com.obvaza.utils.TitleMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The class is itself the OnClickListener for the popup's type buttons, and handleMessage
 * implements HandleMessage for the upload result codes.
 */
public class SubsecondActivity extends Activity implements HandleMessage, OnClickListener {
	// Context
	private Context mContext = null;
	// ShakeBusiApplication
	private ShakeBusiApplication app;

	// TitleBar backBtn
	private ImageView iv;
	// TitleBar textName
	private TextView tv;

	// nextStep textview
	private TextView ntv;

	/**
	 * Only ever set to false, at the start of handleMessage.
	 */
	private boolean isExit = false;
	
	// PopupWindow
	private PopupWindow popupWindow;
	
	// 商户所属类型
	private LinearLayout chooseType;
	
	// 商户类型显示
	private TextView busType;
	
	// 获取商店名称
	private EditText busName;
	
	// 获取商店电话号码
	private EditText busTele;
	
	// 选择是商标/无商标radioGroup
	private RadioGroup haveLic;

	// 选择是商标/无商标RadioButton
	private RadioButton checkBtn;
	
	// 上传营业执照区域
	private LinearLayout upLic;
	
	// 用于显示头像图片
	private ImageView addLic;

	// 用于头像的上传和查询
	private NetworkHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_subsecond);
		
		// Applied after setContentView so that the shared second_title_bar layout fills the custom
		// title.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.second_title_bar);
		
		tv = (TextView) findViewById(R.id.ioit_title_text);
		tv.setText("提交信息");

		iv = (ImageView) findViewById(R.id.ioit_back_btn);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow sends a simulated BACK key instead of calling finish directly, so
				// it behaves like the hardware key.
				TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
			}
		});

		// showBusinessTypePopup inflates its layout with mContext, so this has to be set before
		// the type row can be tapped.
		mContext = this;
		
		app = (ShakeBusiApplication) getApplication();

		// Created before any upload can start, because UpLicImg posts its result codes through it.
		mHandler = new NetworkHandler(this);
		
		Intent intent = getIntent();
		// 接收上一页面传来的数据
		final String contactName = intent.getStringExtra("contactName");
		// Both extras are final so the next-step listener can capture them; if the starting Intent
		// lacks a key, null is forwarded unchanged.
		final String email = intent.getStringExtra("email");

		
		chooseType = (LinearLayout) findViewById(R.id.choose_type);
		busType = (TextView) findViewById(R.id.cus_type);
		busName = (EditText) findViewById(R.id.cus_name);
		busTele = (EditText) findViewById(R.id.store_phonenum);
		haveLic = (RadioGroup) findViewById(R.id.have_licence);
		upLic = (LinearLayout) findViewById(R.id.upload_lic);
		addLic = (ImageView) findViewById(R.id.add_licnce);
		
		// getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById then yields
		// null, so this field may start out null.
		int radioBtn = haveLic.getCheckedRadioButtonId();
		checkBtn = (RadioButton) findViewById(radioBtn);
		
		// 选择商铺类型弹出列表
		chooseType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBusinessTypePopup(v);
			}
		});
		
		// 选择有无商标图片上传的控制
		haveLic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is looked up again here instead of using checkedId, and this
				// local checkBtn hides the field of the same name.
				int checkBtnId = group.getCheckedRadioButtonId();

				RadioButton checkBtn = (RadioButton) findViewById(checkBtnId);
				String Str = checkBtn.getText().toString();

				// Only the label "是" shows the upload area; any other label hides it with
				// INVISIBLE, which keeps its space in the layout.
				if ("是".equals(Str)) {
					upLic.setVisibility(View.VISIBLE);
					
				} else {
					upLic.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// 下一步
		ntv = (TextView) findViewById(R.id.next_step);
		// This screen shows the next-step link that the password screen hides.
		ntv.setVisibility(View.VISIBLE);
		ntv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three fields must be non-empty, and busType is filled only through the
				// popup. The text is not trimmed, so a name of " " passes.
				if (!"".equals(busType.getText().toString())
						&& !"".equals(busName.getText().toString())
						&& !"".equals(busTele.getText().toString())) {
					// 先获取headImgPath　获取后清空存放String的对象，使下次获取不影响
					SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(SubsecondActivity.this);
					// The stored licence name is read and then overwritten with "" and committed,
					// so the next read starts empty. If no upload has succeeded yet, imgLic is the
					// "" default.
					SharedPreferences.Editor mEditor = sharedPre.edit();
					String imgLic = sharedPre.getString("imgName", "");
					mEditor.putString("imgName", "");
					mEditor.commit();
	
					// The extra keys are used as spelled, including the lowercase "bustype", so
					// SubInfoActivity must read exactly these names.
					Intent intent = new Intent(SubsecondActivity.this, SubInfoActivity.class);
					// 传递获取到的信息
					intent.putExtra("bustype", busType.getText().toString());
					intent.putExtra("busName", busName.getText().toString());
					intent.putExtra("busTele", busTele.getText().toString());
					intent.putExtra("contactName", contactName);
					intent.putExtra("email", email);
					intent.putExtra("imgName", imgLic);
					startActivity(intent);
				} else {
					Toast.makeText(SubsecondActivity.this, "请填写必填内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 上传营业执照图片
		addLic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取营业执照图片
				chooseLicenceImage();
			}
		});
	}

	/**
	 * Builds a new popup on every call from the business_type layout and anchors it just below the
	 * tapped row.
	 */
	protected void showBusinessTypePopup(View view) {
		View contentView = LayoutInflater.from(mContext)
				.inflate(R.layout.business_type, null);
		
		Button btn01 = (Button) contentView.findViewById(R.id.select_01);
		Button btn02 = (Button) contentView.findViewById(R.id.select_02);
		Button btn03 = (Button) contentView.findViewById(R.id.select_03);
		Button btn04 = (Button) contentView.findViewById(R.id.select_04);
		Button btn05 = (Button) contentView.findViewById(R.id.select_05);
		Button btn06 = (Button) contentView.findViewById(R.id.select_06);
		Button btn07 = (Button) contentView.findViewById(R.id.select_07);
		Button btn08 = (Button) contentView.findViewById(R.id.select_08);
		Button btn09 = (Button) contentView.findViewById(R.id.select_09);
		Button btn10 = (Button) contentView.findViewById(R.id.select_10);
		Button btn11 = (Button) contentView.findViewById(R.id.select_11);
		Button btn12 = (Button) contentView.findViewById(R.id.select_12);
		Button btn13 = (Button) contentView.findViewById(R.id.select_13);
		
		// All thirteen buttons route to this activity's onClick, which maps each id to its label.
		btn01.setOnClickListener(this);
		btn02.setOnClickListener(this);
		btn03.setOnClickListener(this);
		btn04.setOnClickListener(this);
		btn05.setOnClickListener(this);
		btn06.setOnClickListener(this);
		btn07.setOnClickListener(this);
		btn08.setOnClickListener(this);
		btn09.setOnClickListener(this);
		btn10.setOnClickListener(this);
		btn11.setOnClickListener(this);
		btn12.setOnClickListener(this);
		btn13.setOnClickListener(this);
		
		// 注意：这里PopupWindow后面的两个参数分别是
		// popupMenu的宽度以及高度，这里分别使用LayoutParams.FILL_PARENT、
		// LayoutParams.WRAP_CONTENT
		// 即代表使用父VIew的宽度和自己VIew的高度，建议使用这种方式。

		// 如果这里使用精确值，就可能导致框框的大小会不兼容
		popupWindow = new PopupWindow(contentView, 
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
	
		// The window is created focusable (last constructor argument true), so it takes key and
		// touch input while it is shown.
		popupWindow.setTouchable(true);
		
		// Returning false consumes nothing, so every touch continues to the popup's normal
		// handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
		
		// 使用BitmapDrawable可以使按Back键返回，并可以点击外部返回
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// 显示在view下方
		popupWindow.showAsDropDown(view);
		
	}
	
	// 照片与配图处理之onActivityResult
				@Override
				protected void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					// Both branches leave bitmap null unless an image was decoded, and only a
					// non-null bitmap leads to the write and the upload below.
					String picturePath = null;
					Bitmap bitmap = null;
					super.onActivityResult(requestCode, resultCode, data);
					// The gallery result is accepted only when it is RESULT_OK and carries data;
					// its Uri is resolved to a file path through the MediaStore DATA column.
					if (requestCode == Constant.RESULT_LOAD_IMAGE
							&& resultCode == RESULT_OK && null != data) {
							Uri selectedImage = data.getData();
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
							Cursor cursor = getContentResolver().query(selectedImage,
									filePathColumn, null, null, null);
							// The query returns a single row for the picked image; its first row
							// is read for the path.
							cursor.moveToFirst();
	
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							picturePath = cursor.getString(columnIndex);
							cursor.close();
	
							Log.e("picpath", picturePath);
	
							// ImageUtil.decodeBitmap is called twice, once for the bytes and once
							// for their length, so the file is processed twice.
							bitmap = BitmapFactory.decodeByteArray(
									ImageUtil.decodeBitmap(picturePath), 0,
	
									ImageUtil.decodeBitmap(picturePath).length);
	
							addLic.setImageBitmap(bitmap);
	
					} else if (requestCode == Constant.RESULT_LOAD_CAMERA
							&& resultCode == RESULT_OK) {
	
						// The camera was told in chooseLicenceImage to write to this fixed temp
						// file, so the result is read from there only if the file exists.
						File f = new File(Constant.LOCALTEMPIMGDIR
								+ "ioitshakeheadtemp.jpg");
	
						if (f.exists()) {							
							bitmap = BitmapFactory.decodeByteArray(
									ImageUtil.decodeBitmap(Constant.LOCALTEMPIMGDIR
											+ "ioitshakeheadtemp.jpg"), 0,
	
									ImageUtil.decodeBitmap(Constant.LOCALTEMPIMGDIR
											+ "ioitshakeheadtemp.jpg").length);
	
							addLic.setImageBitmap(bitmap);
						}
					}
	
					// Any decoded image, whether from the gallery or the camera, is re-encoded as
					// JPEG at quality 95 into the same temp file, so UpLicImg always uploads one
					// fixed path.
					if (bitmap != null) {
						File file = new File(Constant.LOCALTEMPIMGDIR,
								"ioitshakeheadtemp.jpg");
	
						Log.e("picpath", Constant.LOCALTEMPIMGDIR
								+ "ioitshakeheadtemp.jpg");
	
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(file);
	
							bitmap.compress(CompressFormat.JPEG, 95, out);
						
							  out.flush();
						      out.close();
						      
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						//上传图片
						UpLicImg();
					}
				}
				
					
					// 照片与配图处理
					private void chooseLicenceImage() {
	
						// The temp directory is created up front so both the camera output and the
						// re-encoded JPEG have a place to go.
						File destDir = new File(Constant.LOCALTEMPIMGDIR);
	
						// 如果文件目录不存在则新建目录
						if (!destDir.exists()) {
	
							destDir.mkdirs();
						}
	
						// The negative button opens the gallery (RESULT_LOAD_IMAGE) and the
						// positive button opens the camera (RESULT_LOAD_CAMERA); onActivityResult
						// tells them apart by these request codes.
						CustomDialog.Builder builder = new CustomDialog.Builder(
								SubsecondActivity.this);
	
						builder.setTitle("头像选择");
	
						builder.setNegativeButton("相册选取",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
	
										// The dialog is closed before the picker starts, so it
										// does not stay open on return.
										dialog.cancel();
	
										// 从相册选取图片
										Intent i = new Intent(
												Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	
										startActivityForResult(i,
												Constant.RESULT_LOAD_IMAGE);
									}
								});
	
						builder.setPositiveButton("相机拍照",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
	
										// The camera is offered only when external storage is
										// mounted, because its output file lives under
										// LOCALTEMPIMGDIR.
										if (Environment
												.getExternalStorageState().equals(
														Environment.MEDIA_MOUNTED)) {
	
											try {
	
												File dir = new File(
														Constant.LOCALTEMPIMGDIR);
	
												if (!dir.exists()) {
													dir.mkdirs();
												}
	
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
	
												File f = new File(dir,
														"ioitshakeheadtemp.jpg");
	
												Uri u = Uri.fromFile(f);
	
												intent.putExtra("orientation", 0);
	
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT, u);
	
												startActivityForResult(intent,
														Constant.RESULT_LOAD_CAMERA);
	
											} catch (ActivityNotFoundException e) {
	
												// Raised when no activity can handle
												// ACTION_IMAGE_CAPTURE; a toast is shown and no
												// result ever arrives.
												Toast.makeText(
														SubsecondActivity.this,
														"没有找到储存目录",
														Toast.LENGTH_LONG).show();
	
											}
	
										} else {
	
											Toast.makeText(SubsecondActivity.this,
													"没有储存卡", Toast.LENGTH_LONG)
													.show();
										}
	
										// Reached on every path of this button, so the dialog
										// always closes.
										dialog.cancel();
									}
								});
	
						CustomDialog customDialog = builder.create();
	
						builder.show(customDialog);
					}
								
							// 上传营业执照/资质证书图片

								public void UpLicImg() {

									// The Thread is only a Runnable wrapper: the executor calls
									// its run, which runs the inner Runnable, so the network call
									// stays off the UI thread.
									app.executorService.submit(new Thread(
											new Runnable() {

												@Override
												public void run() {

													NetworkData networkData = NetworkUtil
															.sendHeadImg(
																	SubsecondActivity.this,
																	Constant.LOCALTEMPIMGDIR
																			+ "ioitshakeheadtemp.jpg");

													SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(SubsecondActivity.this);
													Editor mEditor = sharedPre
															.edit();

													// A null response posts 9002. Error code "0" stores
													// the returned name and posts 9000, and any other
													// code posts 9001 with the error message as the
													// message object.
													if (networkData != null) {

														if (networkData
																.getErrorCode()
																.equals("0")) {

															// 存储头像名称,在回调中使用
															mEditor.putString(
																	"imgName",
																	networkData.getresponseDataString());
															Log.e("getString",
																	networkData.getresponseDataString());
															// The commit comes before 9000 is posted, so the
															// name is already stored when the handler reacts and
															// when the next-step click reads it.
															mEditor.commit();

															// 上传成功后通知界面
															mHandler.obtainMessage(
																	9000)
																	.sendToTarget();
														} else {
															mHandler.obtainMessage(9001, networkData.getErrorMsg()).sendToTarget();
														}

													} else {
														mHandler.obtainMessage(
																9002)
																.sendToTarget();
													}
												}
											}));
								}
	
	// Handler处理程序
		@Override
		public void handleMessage(Activity activity, Message msg) {
			// Each message resets isExit and then acts on its code.
			SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(SubsecondActivity.this);
			
			// 将isExit设置为false
			isExit = false;
			switch (msg.what) {
			case 9000:
				// 读取本地存储的图片名称
				String url = sharedPre.getString("imgName", "");

				// getString falls back to "" when the key is absent, so the success toast shows
				// whenever code 9000 arrives.
				if (url != null) {
					// 提示上传成功
					Toast.makeText(SubsecondActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
				}
				break;
		
			// Code 9001 has no case of its own and falls to default, so it shows no toast.
			case 9002:
				Toast.makeText(SubsecondActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

		@Override
		public void onClick(View v) {

			// Each select_NN id sets its fixed label in busType and dismisses the popup; after
			// that busType is non-empty for the next-step check, and ids not listed here are
			// ignored.
			switch(v.getId()) {
			case R.id.select_01:
				busType.setText("美食酒饮");
				popupWindow.dismiss();
				break;
			case R.id.select_02:
				busType.setText("休闲娱乐");
				popupWindow.dismiss();
				break;
			case R.id.select_03:
				busType.setText("养生保健");
				popupWindow.dismiss();
				break;
			case R.id.select_04:
				busType.setText("生活服务");
				popupWindow.dismiss();
				break;
			case R.id.select_05:
				busType.setText("旅行酒店");
				popupWindow.dismiss();
				break;
			case R.id.select_06:
				busType.setText("护肤彩妆");
				popupWindow.dismiss();
				break;
			case R.id.select_07:
				busType.setText("数码家电");
				popupWindow.dismiss();
				break;
			case R.id.select_08:
				busType.setText("鞋包皮具");
				popupWindow.dismiss();
				break;
			case R.id.select_09:
				busType.setText("母婴用品");
				popupWindow.dismiss();
				break;
			case R.id.select_10:
				busType.setText("家居用品");
				popupWindow.dismiss();
				break;
			case R.id.select_11:
				busType.setText("服装配饰");
				popupWindow.dismiss();
				break;
			case R.id.select_12:
				busType.setText("日用百货");
				popupWindow.dismiss();
				break;
			case R.id.select_13:
				busType.setText("其他");
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		
		}
}
