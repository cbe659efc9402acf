/*
 * Settings screen that toggles push messages, opens the password-change and update screens, opens
 * the dialer with a support number, and logs out. The push switch is backed by the default
 * SharedPreferences key "activity_receiver". Each change is saved and then starts or stops the
 * push service through PushManager. Row taps are routed by view id in onClick.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.obvaza.data.UserInfo;
import com.obvaza.utils.PushUtil;
import com.obvaza.utils.TitleMethod;

public class SettingsActivity extends Activity implements OnClickListener
{
    private RelativeLayout settings_password, settings_update, settings_phone,
            settings_exit;
    // 设置信息
    private ImageView iv;
    private TextView tv;
    private Switch settings_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.settings);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title_bar);
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("设置");
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);//模拟返回键
            }
        });
        // //////// 按钮点击响应
        SharedPreferences sharedPre = PreferenceManager
                .getDefaultSharedPreferences(this);
        settings_switch = (Switch) findViewById(R.id.settings_message);
        settings_password = (RelativeLayout) findViewById(R.id.settings_password);
        settings_update = (RelativeLayout) findViewById(R.id.settings_update_sw);
        settings_phone = (RelativeLayout) findViewById(R.id.setting_company_phone);
        settings_exit = (RelativeLayout) findViewById(R.id.settings_exit);
        settings_password.setOnClickListener(this);
        settings_update.setOnClickListener(this);
        settings_phone.setOnClickListener(this);
        settings_exit.setOnClickListener(this);
        
        // Defaults to on when nothing has been saved. The state is restored before the listener is
        // attached, so restoring it neither writes the preference nor calls PushManager.
        settings_switch.setChecked(sharedPre.getBoolean("activity_receiver",
                true));
        settings_switch
                .setOnCheckedChangeListener(new OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked)
                    {
                        // commit() writes synchronously, so the new value is saved before the push
                        // service is started or stopped.
                        sharedPre.edit().putBoolean("activity_receiver", isChecked).commit();
                        if (isChecked)
                        {
                            // Starting push uses the value that PushUtil.getMetaValue returns for
                            // "api_key".
                            PushManager.startWork(getApplicationContext(),
                                    0, PushUtil
                                            .getMetaValue(SettingsActivity.this,
                                                    "api_key"));
                        }
                        else
                        {
                            PushManager.stopWork(getApplicationContext());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.settings_password:
            Intent intent_passwd = new Intent(this, PasschangeActivity.class);
            startActivity(intent_passwd);
            break;
        case R.id.settings_update_sw:
            Intent intent_update = new Intent(this, SettingUpdate.class);
            startActivity(intent_update);
            break;
        case R.id.setting_company_phone:
            // ACTION_DIAL only fills the number into the dialer; the user still places the call,
            // so no call permission is needed.
            Intent intent_phone = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:4000000000"));
            startActivity(intent_phone);
            break;
        case R.id.settings_exit:
            // The saved user data is deleted first, then the login screen opens.
            UserInfo.DelUserInfo(this); // 删除用户保存信息
            Intent intent = new Intent(SettingsActivity.this,
                    LoginActivity.class);
            //消除stack的压栈效应
           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
           // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in this task, the
           // activities above it, including this one, are closed and it comes to the front.
           // Otherwise a new one is started on top.
           startActivity(intent);
            break;
        }
    }
    
}
