/*
 * Forwards to MainActivity with a "shortcutItemType" extra of "approval", then closes itself.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.teldaro.guesthouse.MainActivity;

public class ApprovalMenuActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("启动:","ApprovalMenuActivity");
        Intent approvalIntent = new Intent(ApprovalMenuActivity.this, MainActivity.class);
        approvalIntent.putExtra("shortcutItemType","approval");
        startActivity(approvalIntent);
        // Finishing right after the launch keeps this screen off the back stack, so Back returns
        // past it.
        finish();
    }

}
