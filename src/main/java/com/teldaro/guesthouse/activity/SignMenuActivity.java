/*
 * Starts MainActivity with shortcutItemType set to "sign" and closes itself, so this screen never
 * shows content of its own.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.teldaro.guesthouse.MainActivity;

public class SignMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         Log.d("启动:","SignMenuActivity");

        // 转交给 MainActivity 处理签到快捷方式
        Intent intent = new Intent(SignMenuActivity.this, MainActivity.class);
        intent.putExtra("shortcutItemType", "sign");
        startActivity(intent);

        // Finishing right after startActivity keeps this activity off the back stack.
        finish();
    }
}
