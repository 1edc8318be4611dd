// Stands in for the JPush React Native plugin's JMessageData: a push message whose params go to JS.
package cn.jiguang.plugins.push.common;

import com.facebook.react.bridge.WritableMap;

public class JMessageData {

    private String msgId;
    private byte whichPushSDK; // 推送通道（厂商）
    private WritableMap params; // 交给 JS 的数据

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public byte getWhichPushSDK() {
        return whichPushSDK;
    }

    public void setWhichPushSDK(byte whichPushSDK) {
        this.whichPushSDK = whichPushSDK;
    }

    public WritableMap getParams() {
        return params;
    }

    public void setParams(WritableMap params) {
        this.params = params;
    }
}
