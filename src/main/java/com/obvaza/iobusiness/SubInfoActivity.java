/*
 * Final step of a merchant sign-up: it takes the values gathered on earlier screens from intent
 * extras and stores several of them in the default shared preferences. It then collects the award
 * text, the branch answer and the store address. Submitting runs SubmitBusInfo on the
 * application's executor. On success the reply is passed to UserInfo.UpBusinessID, and the result
 * reaches handleMessage as 9000, 9001 or 9002, which shows a matching toast.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obvaza.ShakeBusiApplication;
import com.obvaza.data.NetworkData;
import com.obvaza.data.UserInfo;
import com.obvaza.servlet.IputAndOutput;
import com.obvaza.servlet.NetworkHandler;
import com.obvaza.utils.TitleMethod;

public class SubInfoActivity extends Activity implements NetworkHandler.HandleMessage {

    private TextView tv, awardContent, storeAdd;
    private ImageView iv;
    private RadioGroup haveBranch;
    private Button submitInfo;
    private ShakeBusiApplication app;
    private NetworkHandler mHandler;
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_sub_info);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.second_title_bar);
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("提交信息");
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟系统的退出键
                TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
            }
        });
        app = (ShakeBusiApplication) getApplication();
        mHandler = new NetworkHandler(this);
        Intent intent = getIntent();

        final String bustype = intent.getStringExtra("bustype");
        final String busName = intent.getStringExtra("busName");
        final String busTele = intent.getStringExtra("busTele");
        final String contactName = intent.getStringExtra("contactName");
        final String email = intent.getStringExtra("email");
        // The extra named "imgName" is what later goes out as the licence URL argument.
        final String imgLic = intent.getStringExtra("imgName");

        // Stores contactName, email, busName and bustype (bustype is put twice with the same
        // value). commit writes synchronously before the screen continues; busTele and the image
        // name are not stored here.
        SharedPreferences sharedPre = PreferenceManager.getDefaultSharedPreferences(this);
        Editor mEditor = sharedPre.edit();
        mEditor.putString("contactName", contactName);
        mEditor.putString("email", email);
        mEditor.putString("bustype", bustype);
        mEditor.putString("busName", busName);
        mEditor.putString("bustype", bustype);
        mEditor.commit();

        awardContent = (TextView) findViewById(R.id.award_content);
        haveBranch = (RadioGroup) findViewById(R.id.have_branch);
        storeAdd = (TextView) findViewById(R.id.store_address);
        submitInfo = (Button) findViewById(R.id.submit_info);
        submitInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int radioBtn = haveBranch.getCheckedRadioButtonId();
                RadioButton haveBra = (RadioButton) findViewById(radioBtn);
                String hbrach = haveBra.getText().toString();
                String address = storeAdd.getText().toString();
                String busProductContent = awardContent.getText().toString();
                // A checked button labelled "是" sends "Y"; any other label sends "N".
                if ("是".equals(hbrach)) {
                    hbrach = "Y";
                } else {
                    hbrach = "N";
                }
                // Only the address is required: when it is empty a toast asks for it and no
                // request is made.
                if (!"".equals(storeAdd.getText().toString())) {
                    SubmitInfo(busName, email, address, busTele, bustype, hbrach, contactName, busProductContent, imgLic);
                } else {
                    Toast.makeText(SubInfoActivity.this, "请填写您的详细地址，方便我们与您取得联系", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void SubmitInfo(final String busName, final String busEmail, final String busAddress, final String busPhone, final String busTrade,
            final String isBranch, final String busContactName, final String busProductContent, final String busLicenceUrl) {
        // The Runnable is wrapped in a Thread object, but the executor only calls its run method
        // as a task.
        app.executorService.submit(new Thread(new Runnable() {

            @Override
            public void run() {
                // 向服务器提交商户信息
                IputAndOutput iputandoutput = new IputAndOutput(SubInfoActivity.this, mHandler);
                NetworkData networkData = iputandoutput.SubmitBusInfo(busName, busEmail, busAddress, busPhone, busTrade, isBranch, busContactName,
                        busProductContent, busLicenceUrl);
                // A null result posts 9002; an error code other than "0" posts 9001; "0" first
                // saves the business id from the reply, then posts 9000.
                if (networkData != null) {
                    if (networkData.getErrorCode().equals("0")) {
                        JSONObject user = networkData.getResponseData();
                        UserInfo.UpBusinessID(SubInfoActivity.this, user);
                        mHandler.obtainMessage(9000).sendToTarget();
                    } else {
                        mHandler.obtainMessage(9001).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(9002).sendToTarget();
                }
            }
        }));
    }

    @Override
    public void handleMessage(Activity activity, Message msg) {
        isExit = false;
        switch (msg.what) {
        case 9000:
            // 9000 only confirms the submission with a toast; the screen stays open.
            Toast.makeText(this, "您填写的资料已提交至最惊喜审核，请耐心等待我们与您联系，保持电话畅通", Toast.LENGTH_SHORT).show();
            break;
        case 9001:
            Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
            break;
        case 9002:
            Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
