/*
 * Lets the user record a remark for an out-of-office attendance sign-in and submits it to the
 * server. onCreate builds the screen from the location, time and address passed in the starting
 * intent, and onClick records which of four remark types is chosen. Submitting sends one GET
 * request whose reply decides what is shown: a result box, or a rest-day prompt that resends the
 * request with isContinue set to 1. The success flag set by that reply decides whether closing the
 * result box finishes the activity with AttendanceActivity.outside_result_code or only hides the
 * box.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.OutSideSignInfo;
import com.teldaro.guesthouse.bean.StriveInfo;
import com.teldaro.guesthouse.utils.IP;
import com.teldaro.guesthouse.utils.InternetUtils;
import com.teldaro.guesthouse.utils.LogUtils;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;
import com.teldaro.guesthouse.view.ResultDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description: 外勤备注界面
 */
public class OutSideSignRemarkActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned to the activity itself in initTools; the HTTP and dialog callbacks use it for
     * toasts and for building the rest-day dialog.
     */
    private Context context;
    //外勤备注类型，取值0-3
    private String outType;

    //标题
    private TextView tv_title_bar_center;
    //签到名字，时间，地址
    private TextView tv_name, tv_time, tv_address;
    //外勤备注类型1-4
    private TextView tv_check1, tv_check2, tv_check3, tv_check4;
    //备注内容
    private EditText et_remark;
    //提交
    private TextView tv_submit;

    /**
     * rel_sign_result is the outer container of the result box and ll_sign_result the animated box
     * inside it. The two animation listeners show and hide them together, and showSignResultPop
     * uses the visibility of ll_sign_result to tell whether the box is open.
     */
    private View ll_sign_result, rel_sign_result;
    private ImageView img_sign_result;
    private TextView tv_sign_result_name, tv_sign_result_title;
    private View ll_sign_result_time;
    private TextView tv_sign_result_time;
    private TextView tv_sign_result;
    private TextView tv_strive_sign_result_time, tv_strive_sign_result_title;
    /**
     * Two alternative bodies of the result box: showSignResultPop first hides both, then makes at
     * most one visible.
     */
    private View ll_old_sign_result, ll_strive_sign_result;
    //奋斗者箴言
    private View line_strive_sign_result_strive;
    private TextView tv_strive_sign_result_strive_title;
    private TextView tv_strive_sign_result_strive_content;

    /**
     * Read from the intent extras; when null, signOutSide sends empty longitude and latitude
     * values.
     */
    private LatLng lastPoint;
    private String name;
    private String address;
    private String mac;
    private String signTime;
    private String machineCode;
    private View ll_sign_in, ll_sign_out, ll_sign_outside_in;

    private IP ip;
    private InternetUtils internetUtils;
    /**
     * Set by the server reply: false before each reply is examined, true only for result
     * "success". Read when the result box is closed, by tap or back key.
     */
    private boolean success = false;
    //休息日是否继续打卡，0：否，1：是
    private int isContinue = 0;
    /**
     * Kept so an older rest-day prompt can be dismissed before a new one is shown, and so the
     * confirm button can dismiss the dialog it belongs to.
     */
    private Dialog resultDialog;

    private Animation animation_in_sign_result;
    private Animation animation_out_sign_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_sign_remark);
        initView();
    }

    /**
     * Unchecked generic cast: the view is cast to whatever type the assignment expects, so a
     * mismatch between the layout and the field type throws ClassCastException at the assignment,
     * not here.
     */
    public <T> T findViewByIds(int id) {
        return (T) findViewById(id);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTools();

        findViewById(R.id.rel_left_back).setOnClickListener(this);
        tv_title_bar_center = findViewByIds(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("外勤备注");

        tv_name = findViewByIds(R.id.tv_name);
        tv_time = findViewByIds(R.id.tv_time);
        tv_address = findViewByIds(R.id.tv_address);
        tv_check1 = findViewByIds(R.id.tv_check1);
        tv_check2 = findViewByIds(R.id.tv_check2);
        tv_check3 = findViewByIds(R.id.tv_check3);
        tv_check4 = findViewByIds(R.id.tv_check4);
        tv_check1.setOnClickListener(this);
        tv_check2.setOnClickListener(this);
        tv_check3.setOnClickListener(this);
        tv_check4.setOnClickListener(this);
        et_remark = findViewByIds(R.id.et_remark);
        tv_submit = findViewByIds(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        SharedPreferencesUtil.getString(this, "userName");
        // 得到上页传递过来的参数
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with at least the lastPoint extra bundled.
        Bundle bundle = intent.getExtras();
        lastPoint = (LatLng) bundle.get("lastPoint");
        mac = intent.getStringExtra("mac");
        machineCode = intent.getStringExtra("machineCode");
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        // name and address must be non-null extras: signOutSide passes both to URLEncoder.encode,
        // which throws NullPointerException on null.
        tv_address.setText(name + "," + address);
        // signTime is only sent to the server, while showTime below is only displayed.
        signTime = intent.getStringExtra("signTime");
        // 显示的时间
        String showTime = intent.getStringExtra("showTime");
        tv_time.setText(showTime);

        ll_sign_result = findViewByIds(R.id.ll_sign_result);
        img_sign_result = findViewByIds(R.id.img_sign_result);
        tv_sign_result_title = findViewByIds(R.id.tv_sign_result_title);
        tv_sign_result_name = findViewByIds(R.id.tv_sign_result_name);
        ll_sign_result_time = findViewByIds(R.id.ll_sign_result_time);
        tv_strive_sign_result_time = findViewByIds(R.id.tv_strive_sign_result_time);
        tv_strive_sign_result_title = findViewByIds(R.id.tv_strive_sign_result_title);
        tv_strive_sign_result_strive_title = findViewByIds(R.id.tv_strive_sign_result_strive_title);
        tv_strive_sign_result_strive_content = findViewByIds(R.id.tv_strive_sign_result_strive_content);
        // Lets a long strive article scroll inside its TextView, not overflow the box.
        tv_strive_sign_result_strive_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        line_strive_sign_result_strive = findViewByIds(R.id.line_strive_sign_result_strive);
        ll_old_sign_result = findViewByIds(R.id.ll_old_sign_result);
        ll_strive_sign_result = findViewByIds(R.id.ll_strive_sign_result);
        tv_sign_result = findViewByIds(R.id.tv_sign_result);
        tv_sign_result_time = findViewByIds(R.id.tv_sign_result_time);
        rel_sign_result = findViewByIds(R.id.rel_sign_result);
        tv_sign_result.setOnClickListener(this);

        animation_in_sign_result = AnimationUtils.loadAnimation(this, R.anim.action_hint_pop_in);
        // The box is made visible when the pop-in animation starts, so it is on screen while it
        // animates in.
        animation_in_sign_result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rel_sign_result.setVisibility(View.VISIBLE);
                ll_sign_result.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Visibility is cleared only when the pop-out animation ends, so the box stays drawn while
        // it animates out; ll_sign_result being GONE afterwards is what lets showSignResultPop
        // open it again.
        animation_out_sign_result = AnimationUtils.loadAnimation(this, R.anim.action_hint_pop_out);
        animation_out_sign_result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_sign_result.setVisibility(View.GONE);
                rel_sign_result.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 初始化上下文及工具类
     */
    private void initTools() {
        context = this;
        ip = new IP();
        internetUtils = new InternetUtils(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_left_back: // 返回
                finish();
                break;
            // Tapping the result box after a successful sign-in returns the result code to the
            // caller and closes the screen; after a failure it only hides the box so the user can
            // retry.
            case R.id.tv_sign_result: // 签到结果框
                if (success) { // 签到成功
                    setResult(AttendanceActivity.outside_result_code);
                    finish();
                } else {
                    showSignResultPop(false, true, "", "", "");
                }
                break;
            case R.id.tv_check1: // 选定签到类型1
                // Each type case selects exactly one of the four views, colours it #fd3f4c and the
                // rest #666666, and stores a zero-based outType; for example tapping tv_check3
                // gives outType "2".
                tv_check1.setSelected(true);
                tv_check2.setSelected(false);
                tv_check3.setSelected(false);
                tv_check4.setSelected(false);
                tv_check1.setTextColor(Color.parseColor("#fd3f4c"));
                tv_check2.setTextColor(Color.parseColor("#666666"));
                tv_check3.setTextColor(Color.parseColor("#666666"));
                tv_check4.setTextColor(Color.parseColor("#666666"));
                outType = "0";
                break;
            case R.id.tv_check2: // 选定签到类型2
                tv_check1.setSelected(false);
                tv_check2.setSelected(true);
                tv_check3.setSelected(false);
                tv_check4.setSelected(false);
                tv_check2.setTextColor(Color.parseColor("#fd3f4c"));
                tv_check1.setTextColor(Color.parseColor("#666666"));
                tv_check3.setTextColor(Color.parseColor("#666666"));
                tv_check4.setTextColor(Color.parseColor("#666666"));
                outType = "1";
                break;
            case R.id.tv_check3: // 选定签到类型3
                tv_check1.setSelected(false);
                tv_check2.setSelected(false);
                tv_check3.setSelected(true);
                tv_check4.setSelected(false);
                tv_check3.setTextColor(Color.parseColor("#fd3f4c"));
                tv_check1.setTextColor(Color.parseColor("#666666"));
                tv_check2.setTextColor(Color.parseColor("#666666"));
                tv_check4.setTextColor(Color.parseColor("#666666"));
                outType = "2";
                break;
            case R.id.tv_check4: // 选定签到类型4
                tv_check1.setSelected(false);
                tv_check2.setSelected(false);
                tv_check3.setSelected(false);
                tv_check4.setSelected(true);
                tv_check4.setTextColor(Color.parseColor("#fd3f4c"));
                tv_check1.setTextColor(Color.parseColor("#666666"));
                tv_check2.setTextColor(Color.parseColor("#666666"));
                tv_check3.setTextColor(Color.parseColor("#666666"));
                outType = "3";
                break;
            case R.id.tv_submit: // 外勤打卡
                // outType stays null until one of the four types has been tapped, so submitting
                // first shows this toast and sends nothing.
                if (outType == null || outType.equals("")) {
                    Toast.makeText(context, "请选择外勤备注类型", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (outType.equals("3")) {
                    if (et_remark.getText().toString().trim().equals("")) {
                        Toast.makeText(context, "外勤备注类型选中其它时，备注内容必填", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                // Reached only after validation passes; isContinue is 0 here unless a rest-day
                // prompt was confirmed earlier.
                signOutSide();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the result box is open the back key behaves like tapping it: finish with the
        // result code on success, otherwise only close the box.
        if (rel_sign_result.getVisibility() == View.VISIBLE) { // 签到结果框显示时，关闭
            if (success) { // 签到成功
                setResult(AttendanceActivity.outside_result_code);
                finish();
            } else {
                showSignResultPop(false, true, "", "", "");
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 上报外勤打卡信息
     */
    private void signOutSide() {
        String url = null;
        try {
            // userId follows the base string directly with no parameter name of its own, and the
            // other fields follow as &name=value pairs. Only signTime, name, address and the
            // trimmed remark are URL-encoded; ctm is the current time in milliseconds.
            url = ip.getAddSignMissionsIn() // URL
                    + SharedPreferencesUtil.getString(context,
                    "userId")
                    + "&longitude="
                    + (lastPoint == null ? "" : lastPoint.longitude) // 经度
                    + "&latitude=" // 纬度
                    + (lastPoint == null ? "" : lastPoint.latitude)
                    + "&mac=" + mac // mac地址
                    + "&machineCode=" + machineCode
                    + "&signTime=" + URLEncoder.encode(signTime, "utf-8") // 签到时间
                    + "&mapAddress=" + URLEncoder.encode(name, "utf-8") // 地图坐标处的地址
                    + "&detailedAddress=" + URLEncoder.encode(address, "utf-8") // 当前详细地址
                    + "&outRemark=" + URLEncoder.encode(et_remark.getText().toString().trim(), "utf-8") // 外勤备注
                    + "&outType=" + outType // 外勤备注类型
                    + "&isContinue=" + isContinue // 休息日是否继续打卡，0：否，1：是
                    + "&ctm=" + System.currentTimeMillis();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // url is still null only if URLEncoder.encode threw UnsupportedEncodingException in the
        // block above.
        if (url == null) {
            Toast.makeText(context, "非法字符", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtils.i(url);
        // When the check returns false no request is made and only the toast in the else branch is
        // shown.
        if (internetUtils.getNetConnect()) { // 网络正常
            // The constructor argument is a timeout in milliseconds, 20 * 1000 = 20 seconds.
            HttpUtils httpUtils = new HttpUtils(20 * 1000);
            // 使用GET方式向服务器发送经纬度及签到时间信息
            httpUtils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed request shows only a toast: success keeps its previous
                            // value and no result box is opened.
                            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i(responseInfo.result);
                            // Reset first so that every reply other than "success" leaves the
                            // result box in close-only mode.
                            success = false;
                            // The bean supplies result, signTime and signUser; result must be
                            // present, and only "success", "more", "notWork" and "DDK" lead to any
                            // visible reaction, while any other value does nothing.
                            OutSideSignInfo outSideSignInfo = new Gson().fromJson(
                                    responseInfo.result, OutSideSignInfo.class);
                            if (outSideSignInfo.result.equals("success")) { // 签到成功
                                success = true;

                                // 获取奋斗者格言们
                                JsonParser jsonParser = new JsonParser();
                                // The same reply is parsed a second time as a tree to read the
                                // strive object by hand. When it is present it must hold
                                // isExistence as a boolean and copyWriting and striveArticle as
                                // strings, or the get calls fail.
                                JsonElement jsonElement = jsonParser.parse(responseInfo.result);
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                JsonObject strive = jsonObject.getAsJsonObject("strive");
                                StriveInfo striveInfo = null;
                                if (strive != null) {
                                    striveInfo = new StriveInfo(strive.get("isExistence").getAsBoolean(),
                                            strive.get("copyWriting").getAsString(),
                                            strive.get("striveArticle").getAsString());
                                }

                                // The title text "签到成功" is what makes showSignResultPop choose the
                                // strive layout, so the two strings must stay identical.
                                showSignResultPop(true, true, "签到成功", "", outSideSignInfo.signTime, striveInfo);
                            } else if (outSideSignInfo.result.equals("more")) { // 一帐号多签到
                                // Failure result: the box shows the error icon and the user name
                                // from the reply, and closing it only hides it, since success is
                                // false.
                                showSignResultPop(true, false, "签到失败", "【" + outSideSignInfo.signUser
                                        + "】帐号已在另一手机打卡，\n不能在此手机再次打卡", "");
                            } else if (outSideSignInfo.result.equals("notWork")) { // 休息日
                                // The screen may have been left while the request was pending.
                                if (isFinishing()) {
                                    return;
                                }
                                // Only one rest-day prompt is kept open at a time: a still-showing
                                // earlier one is dismissed first.
                                if (resultDialog != null && resultDialog.isShowing()) {
                                    resultDialog.dismiss();
                                }
                                resultDialog = new ResultDialog().getResultDialog(true, context, "今天休息，确认要继续打卡吗?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (resultDialog != null) {
                                            resultDialog.dismiss();
                                        }
                                        // The confirm button resends the whole request with
                                        // isContinue=1; the remark text and type are read again at
                                        // that moment, so edits made while the prompt is open are
                                        // sent.
                                        isContinue = 1;
                                        signOutSide();
                                    }
                                });
                                resultDialog.show();
                            } else if (outSideSignInfo.result.equals("DDK")) {
                                showSignResultPop(true, false, "打卡失败", "该手机已被【" + outSideSignInfo.signUser
                                        + "】打卡了，不能再使用其他账号打卡", "");
                            }
                        }

                    });
        } else {
            // Same message as a failed request; nothing else changes.
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示签到结果框
     *
     * @param show        是否显示
     * @param isSuccess   打卡是否成功
     * @param title       结果标题
     * @param name        结果内容
     * @param signTime    签到时间
     * @param striveInfo  奋斗者箴言信息
     */
    private void showSignResultPop(boolean show, boolean isSuccess, String title,
                                   String name, String signTime, StriveInfo striveInfo) {
        // 奋斗者箴言信息隐藏
        ll_strive_sign_result.setVisibility(View.GONE);
        // Both bodies are hidden first so that a later call never leaves the previously chosen one
        // showing.
        ll_old_sign_result.setVisibility(View.GONE);
        if (show) {
            // Layout choice rests only on the title text: "签到成功" shows the strive layout, any
            // other title the plain one. The image, title, name and time fields below are filled
            // in either case.
            if (title.equals("签到成功")) { // 奋斗者箴言信息显示
                ll_old_sign_result.setVisibility(View.GONE);
                ll_strive_sign_result.setVisibility(View.VISIBLE);
                // An empty or null signTime hides the time line in the strive layout, not showing
                // blank text.
                if (signTime != null && !signTime.equals("")) { // 签到时间显示
                    tv_strive_sign_result_time.setText(signTime);
                    tv_strive_sign_result_time.setVisibility(View.VISIBLE);
                } else { // 签到时间不显示
                    tv_strive_sign_result_time.setText("");
                    tv_strive_sign_result_time.setVisibility(View.GONE);
                }
                tv_strive_sign_result_title.setText(title);
                // The strive title, article and divider are shown together only when striveInfo
                // exists and its isExistence flag is true; otherwise all three are hidden.
                if (striveInfo == null || !striveInfo.isIsExistence()) { // 当没有任何奋斗者箴言时
                    tv_strive_sign_result_strive_title.setVisibility(View.GONE);
                    tv_strive_sign_result_strive_content.setVisibility(View.GONE);
                    line_strive_sign_result_strive.setVisibility(View.GONE);
                } else {
                    tv_strive_sign_result_strive_title.setText(striveInfo.getCopyWriting());
                    tv_strive_sign_result_strive_content.setText(striveInfo.getStriveArticle());
                    tv_strive_sign_result_strive_title.setVisibility(View.VISIBLE);
                    tv_strive_sign_result_strive_content.setVisibility(View.VISIBLE);
                    line_strive_sign_result_strive.setVisibility(View.VISIBLE);
                }
            } else {
                ll_old_sign_result.setVisibility(View.VISIBLE);
                ll_strive_sign_result.setVisibility(View.GONE);
            }
            // isSuccess only picks the icon; it does not touch the success field.
            img_sign_result.setBackgroundResource(isSuccess ? R.drawable.attendance_success : R.drawable.attendance_error);
            tv_sign_result_title.setText(title);
            tv_sign_result_name.setText(name);
            // A null or empty name hides the line; for example the successful sign-in passes ""
            // and shows no name line.
            tv_sign_result_name.setVisibility(name == null || name.equals("") ? View.GONE : View.VISIBLE);
            if (signTime != null && !signTime.equals("")) {
                tv_sign_result_time.setText(signTime);
                ll_sign_result_time.setVisibility(View.VISIBLE);
            } else {
                tv_sign_result_time.setText("");
                ll_sign_result_time.setVisibility(View.GONE);
            }

            // The pop-in animation starts only when the box is closed; if it is already open its
            // content is replaced in place with no animation.
            if (ll_sign_result.getVisibility() == View.GONE) {
                rel_sign_result.setVisibility(View.VISIBLE);
                ll_sign_result.startAnimation(animation_in_sign_result);
            }
        } else {
            // Hiding is a no-op when the box is not visible; otherwise the out-animation listener
            // clears both views when it ends.
            if (ll_sign_result.getVisibility() == View.VISIBLE) {
                ll_sign_result.startAnimation(animation_out_sign_result);
            }
        }
    }

    /**
     * Overload for calls with no strive information; it passes null, so the strive title, article
     * and divider stay hidden.
     */
    private void showSignResultPop(boolean show, boolean isSuccess, String title,
                                   String name, String signTime) {
        showSignResultPop(show, isSuccess, title, name, signTime, null);
    }

}
