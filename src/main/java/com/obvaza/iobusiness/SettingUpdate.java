/*
 * Checks the server for a newer version of the app and, if one is offered, downloads and installs
 * it. onCreate disables the update row and calls initUpdate, which reads the installed versionCode
 * and submits UpdateVersionThread. The worker stores the download URL and release notes in fields
 * and posts a code through mHandler. handleMessage turns that code into a row state and sets
 * errorCode, which the row's click listener branches on: SUCCESS opens the confirmation dialog
 * that leads to downLoadApk, and READ_VERSION_ERROR opens the website. A downloaded APK is
 * installed only if its package name and signatures match the installed app.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obvaza.ShakeBusiApplication;
import com.obvaza.comm.Constant;
import com.obvaza.custom.view.CustomDialog;
import com.obvaza.data.NetworkData;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.servlet.NetworkHandler.HandleMessage;
import com.obvaza.utils.NetworkUtil;

import java.io.File;
import java.util.Arrays;

public class SettingUpdate extends Activity implements HandleMessage
{
    // 设置信息
    private ImageView iv;
    private TextView tv;
    private TextView now_version;
    /**
     * Target directory for the downloaded APK.
     */
    private static final String SW_CACHE = Constant.cachedir;

    private RelativeLayout update_click;
    private TextView update_click_text;

    private NetworkHandler mHandler;
    private ShakeBusiApplication app;
    private String versionCode;
    private String versionName;
    // 版本检查结果
    private static final int SUCCESS = 0;
    /**
     * READ_VERSION_ERROR, NEWEST_VERSION and DOWNLOAD_ERROR also serve as message codes for
     * handleMessage; SUCCESS is only ever stored in errorCode.
     */
    private static final int READ_VERSION_ERROR = 1;
    private static final int NEWEST_VERSION = 2;
    private static final int DOWNLOAD_ERROR = 3;
    /**
     * Starts at -1, which matches no case in the row's click switch, so a tap before the check
     * finishes does nothing. Only the 9000 path sets SUCCESS, and only gotoAPPStore sets
     * READ_VERSION_ERROR.
     */
    private int errorCode = -1;
    /**
     * Filled by the worker from the response. If it is still empty, 9000 falls back to the website
     * instead of offering an update.
     */
    private String downLoadUrl = "";
    private String updateContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置自定义标题栏
        setContentView(R.layout.settings_update);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar);
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("更新");
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingUpdate.this.finish();
            }
        });
        app = (ShakeBusiApplication) getApplication();
        mHandler = new NetworkHandler(this);
        now_version = (TextView) findViewById(R.id.settings_now_version);
        update_click = (RelativeLayout) findViewById(R.id.settings_update_click);
        update_click_text = (TextView) findViewById(R.id.settings_update_click_text);
        update_click.setClickable(false);
        update_click.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the state that handleMessage has set. Any other value, including the
                // initial -1, ignores the tap.
                switch (errorCode)
                {
                case SUCCESS:
                    showUpdataDialog();
                    break;
                case READ_VERSION_ERROR:
                    Intent intent_sysbroswer = new Intent();
                    intent_sysbroswer.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri
                            .parse("http://download.example/latest.html");
                    intent_sysbroswer.setData(content_url);
                    startActivity(intent_sysbroswer);
                    break;
                }
            }
        });
        // setOnClickListener makes a view clickable, so clickability is switched off again after
        // the listener is attached. The row stays inert until a result arrives.
        update_click.setClickable(false);
        update_click
                .setBackgroundResource(R.color.settings_item_background_pressed);
        update_click_text.setText("加载中。。。。。");
        initUpdate();
    }

    private void initUpdate()
    {
        try
        {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            versionName = packInfo.versionName;
            // The integer versionCode is kept as text for the request; for example, 12 becomes
            // "12".
            versionCode =packInfo.versionCode+"";
            now_version.setText("当前版本：" + versionName);
            // The server check runs only if the version was read. Otherwise the catch goes
            // straight to the website fallback.
            app.executorService.submit(new UpdateVersionThread());
        }
        catch (Exception e)
        {
            now_version.setText("当前版本：error");
            // Posted rather than handled inline, so the toast and the row change happen in
            // handleMessage like every other result.
            mHandler.obtainMessage(READ_VERSION_ERROR).sendToTarget();
        }
    }

    // 版本不同显示更新dialog
    protected void showUpdataDialog()
    {
        CustomDialog.Builder builer = new CustomDialog.Builder(this);

        builer.setTitle("版本升级");
        TextView textView = new TextView(this);
        // Stays empty if the response had no updateContent key, and the dialog then shows no text.
        textView.setText(updateContent);
        builer.setContentView(textView);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // downLoadApk starts its own thread, so this returns at once and the dialog closes
                // while the download runs.
                downLoadApk();
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builer.create();
        dialog.show();
    }

    // 下载apk
    protected void downLoadApk()
    {
        // The dialog is passed to getFileFromServer together with the URL and the cache directory.
        final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条设为水平状态
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!"".equals(downLoadUrl))
                    {
                        File file = NetworkUtil.getFileFromServer(downLoadUrl,
                                SW_CACHE, pd);
                        sleep(3000);
                        // The install is offered only when the file passes isSignedAsInstalledApp.
                        // A mismatch is reported as DOWNLOAD_ERROR, the same as a failed download.
                        if (isSignedAsInstalledApp(file))
                        {
                            installApk(file);
                            pd.dismiss(); // 结束掉进度条对话框
                        }
                        else
                        {
                            pd.dismiss();
                            mHandler.obtainMessage(DOWNLOAD_ERROR)
                                    .sendToTarget();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception closes the progress dialog and reports DOWNLOAD_ERROR,
                    // including an interrupted sleep or a failed package lookup.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWNLOAD_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 下载的apk须与当前应用包名及签名一致
    private boolean isSignedAsInstalledApp(File file)
            throws PackageManager.NameNotFoundException
    {
        // No file from the download counts as a mismatch.
        if (file == null)
        {
            return false;
        }
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures from the APK file itself; the result is null if
        // the file cannot be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // Rejects archives that cannot be parsed, unsigned archives, and archives for any other
        // package name.
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName))
        {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(getPackageName(),
                PackageManager.GET_SIGNATURES);
        // Arrays.equals needs the same number of signatures in the same order, each compared by
        // its Signature contents, so an extra or reordered certificate fails the check.
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    // 安装apk
    protected void installApk(File file)
    {
        // Hands the file to the activity that handles the package-archive type; the system
        // installer then asks the user to confirm.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    // 切换为前往官网下载
    public void gotoAPPStore()
    {
        // The next tap opens the website.
        errorCode = READ_VERSION_ERROR;
        // Re-enables the row, which was disabled while loading or after a newest-version reply.
        update_click.setClickable(true);
        update_click.setBackgroundResource(R.drawable.settings_item);
        update_click_text.setText("前往官网下载最新版本");
    }

    @Override
    public void handleMessage(Activity activity, Message msg)
    {
        switch (msg.what)
        {
        // Only shows a toast. errorCode is unchanged, so the next tap offers the same update
        // again.
        case DOWNLOAD_ERROR:
            Toast.makeText(SettingUpdate.this, "下载失败，请重新下载",
                    Toast.LENGTH_SHORT).show();
            break;
        case READ_VERSION_ERROR:
            Toast.makeText(SettingUpdate.this, "版本获取错误，请前往官网下载",
                    Toast.LENGTH_SHORT).show();
            gotoAPPStore();
            break;
        case NEWEST_VERSION:
            // obj holds the server's error message that came with code "123".
            Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            update_click.setClickable(false);
            update_click
                    .setBackgroundResource(R.color.settings_item_background_pressed);
            update_click_text.setText("已经是最新版本了！");
            break;
        // Both network failure codes fall back to the website link.
        case 9001: // 网络错误
        case 9002: // 网络异常
            gotoAPPStore();
            break;
        case 9000:
            // A success reply without a download URL is handled like a failure.
            if (!downLoadUrl.equals(""))
            {
                update_click.setClickable(true);
                update_click.setBackgroundResource(R.drawable.settings_item);
                update_click_text.setText("更新软件");
                errorCode = SUCCESS;
            }
            else
            {
                gotoAPPStore();
            }
            break;
        }
    }

    // //////////////////////////////////////////////////// 线程 /////////////////////////////////////////
    public class UpdateVersionThread implements Runnable
    {
        @Override
        public void run()
        {
            IputAndOutput io = new IputAndOutput(SettingUpdate.this, mHandler);
            // Server code "0" means an update is offered, "123" means this version is current, and
            // any other code becomes 9001. A null result becomes 9002.
            NetworkData networkData = io.sendUpdateVersion(versionCode);
            if (networkData != null)
            {
                if (networkData.getErrorCode().equals("0"))
                {
                    JSONObject json = networkData.getResponseData();
                    // A missing key leaves the field at its previous value, which starts out
                    // empty.
                    if (json.containsKey("downLoadUrl"))
                    {
                        downLoadUrl = json.getString("downLoadUrl");
                    }
                    if (json.containsKey("updateContent"))
                    {
                        updateContent = json.getString("updateContent");
                    }
                    mHandler.obtainMessage(9000).sendToTarget();
                }
                else if (networkData.getErrorCode().equals("123"))
                {
                    Message msgMessage = new Message();
                    msgMessage.what = NEWEST_VERSION;
                    msgMessage.obj = networkData.getErrorMsg();
                    mHandler.sendMessage(msgMessage);
                }
                else
                {
                    Message msgMessage = new Message();
                    msgMessage.what = 9001;
                    msgMessage.obj = networkData.getErrorMsg();
                    mHandler.sendMessage(msgMessage);
                }
            }
            else
            {
                mHandler.obtainMessage(9002).sendToTarget();
            }

        }
    }
}
