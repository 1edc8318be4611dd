/*
 * Handles a tapped push notification. When the JS side has not marked itself open, the message is
 * saved under one key for later. In every case MainActivity is brought up.
 */
package com.teldaro.guesthouse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldaro.guesthouse.MainActivity;
import com.teldaro.guesthouse.bean.JPushMessageData;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the JPush SDK's broadcast for a tapped notification. While JS is open the push plugin
 * delivers the tap to JS itself.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果用户在后台点击推送，先保存起来，RN打开时（CommonModule.setAppOpen）再通知RN
        if (!SharedPreferencesUtil.getBoolean(context, "appOpenStatus")) {
            JPushMessageData jPushMessageData = new JPushMessageData();
            jPushMessageData.setMsgId(intent.getStringExtra(JPushInterface.EXTRA_MSG_ID));
            jPushMessageData.setWhichPushSDK((byte) 0); // 0: JPush's own channel sent this broadcast
            jPushMessageData.setTitle(intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            jPushMessageData.setContent(intent.getStringExtra(JPushInterface.EXTRA_ALERT));
            jPushMessageData.setExtras(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // One key holds one message, so a second tap before the first is read replaces it.
            SharedPreferencesUtil.saveObject(context, "JPushMessageData", jPushMessageData);
        }
        Intent main = new Intent(context, MainActivity.class);
        // A receiver's context is not an activity, and starting an activity from it without a
        // new-task flag throws.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(main);
    }
}
