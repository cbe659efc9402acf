/*
 * First step of a merchant sign-up. It checks that a contact name and an email are filled in and
 * that the email fits a simple pattern, then opens SubsecondActivity with both values as extras
 * "contactName" and "email".
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaza.utils.TitleMethod;

public class SubfirstActivity extends Activity {

    private TextView tv, ntv;
    private ImageView iv;
    private EditText contactName, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_subfirst);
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
        contactName = (EditText) findViewById(R.id.contact_name);
        email = (EditText) findViewById(R.id.bus_email);
        ntv = (TextView) findViewById(R.id.next_step);
        // The "next" control is hidden in the shared title bar by default and is made visible for
        // this screen.
        ntv.setVisibility(View.VISIBLE);
        ntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Email = email.getText().toString();
                String realEmail = "[\\w.]+@[\\w]+(\\.[\\w]+)+";
                // Empty fields are checked before the pattern, so a blank email gets the
                // required-field toast rather than the format one.
                if ("".equals(contactName.getText().toString()) || "".equals(email.getText().toString())) {
                    Toast.makeText(SubfirstActivity.this, "请输入必填内容", Toast.LENGTH_SHORT).show();
                } else {
                    if (Email.matches(realEmail)) {
                        Intent intent = new Intent(SubfirstActivity.this, SubsecondActivity.class);
                        intent.putExtra("contactName", contactName.getText().toString());
                        intent.putExtra("email", Email);
                        startActivity(intent);
                    } else {
                        // A malformed email is cleared so it must be typed again, and the screen
                        // stays put.
                        email.setText("");
                        Toast.makeText(SubfirstActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
