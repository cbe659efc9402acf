/*
 * Store management menu with three entries; tapping any of them only shows a "not yet open" toast.
 */
package com.obvaza.iobusiness;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvaza.utils.TitleMethod;

public class StoteManagerActivity extends Activity implements OnClickListener {
    private ImageView iv;
    private TextView tv;
    private RelativeLayout stote_shop_data, stote_prize_commit, stote_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title is requested before setContentView and filled in after it, as the
        // window requires.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_stote_manager);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        tv = (TextView) findViewById(R.id.ioit_title_text);
        tv.setText("店铺管理");
        iv = (ImageView) findViewById(R.id.ioit_back_btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 模拟系统的退出键
                TitleMethod.simulateKey(KeyEvent.KEYCODE_BACK);
            }
        });

        stote_shop_data = (RelativeLayout) findViewById(R.id.stote_shop_data);
        stote_prize_commit = (RelativeLayout) findViewById(R.id.stote_prize_commit);
        stote_project = (RelativeLayout) findViewById(R.id.stote_project);
        // The activity itself is the listener for all three entries and tells them apart by view
        // id in onClick.
        stote_shop_data.setOnClickListener(this);
        stote_prize_commit.setOnClickListener(this);
        stote_project.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three entry ids each show the same short toast; clicks from any other id do nothing.
        switch (v.getId()) {
        case R.id.stote_shop_data:
            Toast.makeText(this, "尚未开放", Toast.LENGTH_SHORT).show();
            break;
        case R.id.stote_prize_commit:
            Toast.makeText(StoteManagerActivity.this, "尚未开放", Toast.LENGTH_SHORT).show();
            break;
        case R.id.stote_project:
            Toast.makeText(StoteManagerActivity.this, "尚未开放", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

}
