/*
 * A plain holder for one tapped notification. JPushReceiver fills it,
 * SharedPreferencesUtil.saveObject stores it as JSON, and getJPushMessageData reads it back. Every
 * field comes from the receiver's intent extras, and a field is null when its extra is absent.
 */
package com.teldaro.guesthouse.bean;

/**
 * A push notification kept while JS is closed. CommonModule.setAppOpen turns it into a
 * JMessageData for JS.
 */
public class JPushMessageData {

    private String msgId; //消息Id
    /**
     * A byte, so the stored JSON holds it as a plain number.
     */
    private byte whichPushSDK; //推送通道
    private String title; //通知标题
    private String content; //通知内容
    private String extras; //附加字段，JSON文本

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
