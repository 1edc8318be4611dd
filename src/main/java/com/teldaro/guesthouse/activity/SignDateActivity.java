/*
 * Shows the sign-in and sign-out times passed in as the "inDate" and "outDate" extras under the
 * title 打卡时间, and the back button closes the screen.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teldaro.guesthouse.R;

public class SignDateActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_date);

        findViewById(R.id.rel_left_back).setOnClickListener(this);

        // A missing extra comes back as null, and string concatenation then shows it as the text
        // "null".
        String inDate = getIntent().getStringExtra("inDate");
        String outDate = getIntent().getStringExtra("outDate");
        TextView tv_title_bar_center = findViewById(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("打卡时间");

        TextView tv_sign_out = findViewById(R.id.tv_sign_out);
        tv_sign_out.setText("签退: " + outDate);

        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        tv_sign_in.setText("签到: " + inDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_left_back:
                finish();
                break;
        }

    }
}
