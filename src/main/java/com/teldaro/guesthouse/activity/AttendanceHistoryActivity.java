/*
 * Shows one person's attendance for a month on a calendar, with the details of a chosen day below
 * it, and a team page in a WebView on a second tab. onCreate builds the views and then calls
 * findUserTable for the current month. findUserTable turns the server's per-day records into
 * calendar entries and may pick one day; findUserSignInfo fetches that day and updateSignDetail
 * shows it, which in turn asks whether the remark may be edited. The fields checkUserId,
 * currentYear and currentmonth, together with the flags isInit and isChangeUser, decide whose data
 * is loaded and which day is selected. The web page can call back through the "APP" bridge, and
 * the handler then switches the screen to another person and month.
 */
package com.teldaro.guesthouse.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.SignCalenderInfo;
import com.teldaro.guesthouse.bean.SignOneDayInfo;
import com.teldaro.guesthouse.utils.IP;
import com.teldaro.guesthouse.utils.InternetUtils;
import com.teldaro.guesthouse.utils.LogUtils;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;
import com.teldaro.guesthouse.view.LoadingDialog;
import com.teldaro.guesthouse.view.calender.BlockModel;
import com.teldaro.guesthouse.view.calender.CalenderView;
import com.teldaro.guesthouse.view.calender.OnBlockClickListner;
import com.teldaro.guesthouse.view.calender.SelectYear;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements View.OnClickListener so one onClick switch serves every clickable view registered in
 * initView.
 */
public class AttendanceHistoryActivity extends Activity implements View.OnClickListener {
    /**
     * The request and result codes pair each startActivityForResult call with the branch of
     * onActivityResult that handles it.
     */
    public static final int REQUEST_CODE_SEARCH = 1;
    public static final int RESULT_CODE_SEARCH = 2;
    public static final int REQUEST_CODE_REMARK_EDIT = 3;
    public static final int RESULT_CODE_REMARK_EDIT = 4;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Used as a request code, not a result code, for the pre-Lollipop image picker. It does not
     * collide with the other request codes 1, 3 and 100.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Pending callback from the legacy openFileChooser methods. It is answered once in
     * onActivityResult and then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser on Lollipop and later. It must receive exactly one
     * value, a Uri array or null, before it is replaced.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private CalenderView calenderView;
    private WebView webview;
    private Context context;
    private TextView tv_title_bar_center, tv_name, tv_select_date, tv_sign_in_address, tv_sign_out_address, tv_title_bar_right, tv_team, tv_personal, tv_abnormal_remark, tv_scheduling_work, tv_sign_state, tv_abnormal_remark_edit, tv_empNameLabel;
    private View line_team, line_personal;
    private ImageView img_search;
    private ScrollView scrollView;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    /**
     * currentYear and currentmonth hold the month the calendar shows, with the month kept without
     * a leading zero, for example "3" rather than "03". They are reused to reload that month after
     * a search or a remark edit.
     */
    private String webUrl = "", userName = "", checkUserId = "", currentYear, currentmonth;
    private IP ip;
    /**
     * The day whose details are on screen and its record id. The remark editor is given both, and
     * findUserSignInfo reloads that id after an edit.
     */
    private SignOneDayInfo selectedCarlendarInfo = null;
    private int selectedId = 0;
    private String selectedName = null;
    private String selectedProjectName = null;
    /**
     * Filled from the "nowDate" key of each month response. It is compared with the selected day's
     * checkDate to set the editor's hasShift extra.
     */
    private String nowDate = "";
    /**
     * Rebuilt on every successful month response and handed to the calendar as its marked days.
     */
    private List<SignCalenderInfo> signInfos = new ArrayList<>();
    /**
     * When true, the next month response may select a day on its own. It is set on start, after a
     * person search and after a page callback, and cleared once a response has been handled that
     * way.
     */
    private boolean isInit = true;
    /**
     * Starts false, so the team tab is refused until checkSearchPermission gets a true answer from
     * the server.
     */
    private boolean canGoToTeam = false;
    /**
     * Set only by the web page callback. It makes the next month response select the day named in
     * the requested date instead of today, and is cleared after that one response.
     */
    private boolean isChangeUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because it sets context and ip, which the lines below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);
        initView();

        selectedProjectName = SharedPreferencesUtil.getString(context, "projectName");
        // The team page URL is the server path followed by the user id, the project name and a
        // fixed app type. It is rebuilt the same way when the team tab is clicked.
        webUrl = ip.getSignTeamDetail() + SharedPreferencesUtil.getString(context, "userId") + "&projectName=" + selectedProjectName+"&appType=ANDROID";

        // 默认展示当前月
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        currentYear = "" + date.getYear();
        currentmonth = "" + (date.getMonth() + 1);// month 0-11
        // Splitting the yyyy-MM-dd text gives year, month and day parts. These replace the values
        // taken from the deprecated Date getters above.
        String[] dateSplit = format.format(date).split("-");
        currentYear = dateSplit[0];
        currentmonth = dateSplit[1];
        // Drops one leading zero so the month matches the unpadded form the calendar callbacks
        // pass. For example "03" becomes "3", while "10" and "12" stay as they are.
        if (currentmonth.length() == 2 && currentmonth.indexOf("0") == 0) {
            currentmonth = currentmonth.substring(1, 2);
        }
        // Passing the full date means findUserTable sees today's day as the requested day.
        findUserTable(format.format(date));

        // 判断是否有打卡人权限
        checkSearchPermission();
    }

    /**
     * Wires the views, the WebView and the calendar listeners, and shows the logged-in user's
     * name. context is assigned first because InternetUtils and the SharedPreferences reads need
     * it.
     */
    private void initView() {
        context = this;
        ip = new IP();
        internetUtils = new InternetUtils(context);
        // The person whose attendance is shown starts as the logged-in user. Later it is replaced
        // by the search result or the page callback.
        checkUserId = SharedPreferencesUtil.getString(context, "userId");

        findViewById(R.id.rel_left_back).setOnClickListener(this);
        tv_title_bar_center = findViewByIds(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("考勤记录");
        scrollView = findViewByIds(R.id.scrollView);

        View closeview = findViewById(R.id.rel_left_close);
        closeview.setVisibility(View.VISIBLE);
        closeview.setOnClickListener(this);
        tv_personal = findViewByIds(R.id.tv_personal);
        tv_team = findViewByIds(R.id.tv_team);
        line_team = findViewByIds(R.id.line_team);
        line_personal = findViewByIds(R.id.line_personal);

        // webview的相关设置
        webview = findViewByIds(R.id.webview);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // Exposes this activity's @JavascriptInterface methods, JsCallBaseInfo and showToast, to
        // page scripts under the name APP.
        webview.addJavascriptInterface(this,"APP");
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setAppCacheEnabled(true);
        // setDisplayZoomControls exists from API 11. It hides the on-screen zoom buttons while
        // pinch zoom, enabled just above, keeps working.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webview.getSettings().setDisplayZoomControls(false);//把缩放按钮禁止
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load some http sub-resources. The setter exists only from
            // Lollipop.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Each path that ends a load dismisses the loading dialog that the team tab shows
                // before calling loadUrl, so the spinner does not stay up after an error.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // cancel() stops the load that hit the certificate error instead of proceeding
                // with it.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host handled the link. Because the URL is
                // only logged, link navigations leave the current page showing.
                LogUtils.i("url========================" + url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Legacy file chooser callbacks
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // An older request that was never answered is given null first, so the page is not
                // left waiting on it when a new chooser starts.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = valueCallback;
                // The intent is built by the WebView from the page's file input, such as its
                // accepted types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the intent, the callback is dropped and false is
                    // returned. This tells the WebView no chooser was shown, and it handles the
                    // callback itself.
                    uploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });
        webview.loadUrl(webUrl);

        // 控件初始化
        tv_name = findViewByIds(R.id.tv_name);
        tv_empNameLabel = findViewByIds(R.id.tv_empNameLabel);
        tv_select_date = findViewByIds(R.id.tv_select_date);
        findViewById(R.id.ll_to_sign_date).setOnClickListener(this);
        tv_sign_in_address = findViewByIds(R.id.tv_sign_in_address);
        tv_sign_out_address = findViewById(R.id.tv_sign_out_address);
        tv_scheduling_work = findViewByIds(R.id.tv_scheduling_work);
        tv_sign_state = findViewByIds(R.id.tv_sign_state);
        tv_abnormal_remark = findViewByIds(R.id.tv_abnormal_remark);
        tv_abnormal_remark_edit = findViewByIds(R.id.tv_abnormal_remark_edit);
        tv_abnormal_remark_edit.setOnClickListener(this);
        img_search = findViewByIds(R.id.img_search);
        img_search.setOnClickListener(this);
        tv_personal.setOnClickListener(this);
        tv_team.setOnClickListener(this);

        // The calendar must be assigned before listner() registers its callbacks.
        calenderView = findViewById(R.id.calenderView);
        listner();

        userName = SharedPreferencesUtil.getString(context, "userName");
        tv_name.setText(userName);
        // selectedName starts as the logged-in user and is sent to the remark editor with the
        // selected day.
        selectedName = userName;
    }

    /**
     * 更新考勤详情信息
     *
     * @param dataInfo SignOneDayInfo
     * @param id       健
     */
    private void updateSignDetail(SignOneDayInfo dataInfo, int id) {
        // Gson yields null for an empty body, and in that case the current details stay unchanged.
        if (dataInfo == null) return;

        // The edit button stays hidden until checkRemarkEditEnablePermission answers for this day
        // and this person.
        tv_abnormal_remark_edit.setVisibility(View.GONE);
        selectedCarlendarInfo = dataInfo;
        this.selectedId = id;
        if (dataInfo.checkDate != null)
            tv_select_date.setText(dataInfo.checkDate);
        else
            tv_select_date.setText("");
        if (dataInfo.exceptionRemak != null)
            tv_abnormal_remark.setText(dataInfo.exceptionRemak);
        else
            tv_abnormal_remark.setText("");
        if (dataInfo.KQMS != null)
            tv_sign_state.setText(dataInfo.KQMS);
        else
            tv_sign_state.setText("");
        // The sign-in and sign-out times are not shown here. They are kept for the
        // SignDateActivity extras in onClick.
        sinTimeIn = dataInfo.sinTimeIn;
        sinTimeOut = dataInfo.sinTimeOut;
        if (dataInfo.sinTimeInAddress != null)
            tv_sign_in_address.setText(dataInfo.sinTimeInAddress);
        else
            tv_sign_in_address.setText("");
        if (dataInfo.sinTimeOutAddress != null)
            tv_sign_out_address.setText(dataInfo.sinTimeOutAddress);
        else
            tv_sign_out_address.setText("");
        if (dataInfo.PB != null)
            tv_scheduling_work.setText(dataInfo.PB);
        else
            tv_scheduling_work.setText("");
        // 判断是否有编辑异常备注的权限
        checkRemarkEditEnablePermission(dataInfo.checkDate);
    }

    /**
     * 重置考勤详情信息
     */
    private void resetSignDetail() {

        // Clearing selectedCarlendarInfo makes the remark edit click do nothing, and null times
        // become empty extras for SignDateActivity.
        selectedCarlendarInfo = null;
        selectedId = 0;
        sinTimeIn = null;
        sinTimeOut = null;

        tv_select_date.setText("");
        tv_abnormal_remark.setText("");
        tv_sign_state.setText("");
        tv_sign_in_address.setText("");
        tv_sign_out_address.setText("");
        tv_scheduling_work.setText("");

        tv_abnormal_remark_edit.setVisibility(View.GONE);
    }

    private void listner() {

        // A null info means the tapped day had no entry in the month response. Otherwise the
        // entry's id is used to fetch that day's details.
        calenderView.setlBlockClickListner(new OnBlockClickListner() {
            @Override
            public void OnBlockClick(BlockModel bm, View view, SignCalenderInfo info) {
                if (info == null) {
                    Toast.makeText(context, "选中的日期尚未排班", Toast.LENGTH_SHORT).show();
                    resetSignDetail();
                    return;
                }
                findUserSignInfo(info.id);
            }
        });

        //月份改变的监听
        calenderView.setMonthChangeListner(new CalenderView.OnCalenderMonthChangeListner() {
            @Override
            public void onChange(int year, int month) {
                // The month arrives as an int, so it has no leading zero. For example, month 3
                // requests "Y-3-01", and findUserTable then reads "3" as the month and "01" as the
                // day.
                currentYear = "" + year;
                currentmonth = "" + month;
                findUserTable(year + "-" + month + "-01");
            }
        });

        //下拉选择年月的监听器
        calenderView.setOnYearChange(new SelectYear.OnYearChange() {

            // The year-only variant is ignored; only a full year-and-month choice reloads data.
            @Override
            public void onYearChange(String year) {
            }

            @Override
            public void onYearChange(String year, String month) {
                // The strings are used as given. The request date is built the same way as in the
                // month-change listener.
                currentYear = "" + year;
                currentmonth = "" + month;
                LogUtils.i("2选中的月份" + currentmonth);
                findUserTable(year + "-" + month + "-01");
            }
        });
    }

    /**
     * Unchecked cast to whatever type the caller assigns. A wrong target type fails with
     * ClassCastException at the assignment, not here.
     */
    public <T> T findViewByIds(int id) {
        return (T) findViewById(id);
    }

    public <T> T findViewByIds(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The chosen person comes back through REQUEST_CODE_SEARCH and RESULT_CODE_SEARCH in
            // onActivityResult.
            case R.id.img_search://搜索人名
                intent = new Intent(this, AttendanceSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.rel_left_back://返回
                checkBack();
                break;
            case R.id.rel_left_close:
                finish();
                break;
            // The personal tab shows the scroll view with the calendar and hides the WebView. No
            // data is reloaded.
            case R.id.tv_personal://个人考勤
                line_team.setVisibility(View.INVISIBLE);
                line_personal.setVisibility(View.VISIBLE);
                tv_name.setTextColor(Color.parseColor("#fc3e4b"));
                tv_team.setTextColor(Color.parseColor("#222222"));
                scrollView.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                break;
            case R.id.tv_team://团队考勤
                // canGoToTeam is false until checkSearchPermission succeeds, so the team tab also
                // stays blocked offline or after a failed request.
                if (!canGoToTeam) {
                    Toast.makeText(context, "您没权限看团队考勤", Toast.LENGTH_SHORT).show();
                    return;
                }
                line_team.setVisibility(View.VISIBLE);
                line_personal.setVisibility(View.INVISIBLE);
                tv_name.setTextColor(Color.parseColor("#222222"));
                tv_team.setTextColor(Color.parseColor("#fc3e4b"));
                scrollView.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);

                // A new dialog is stored in the shared field. It is dismissed by the WebViewClient
                // when the page finishes, fails or hits a certificate error.
                loadingDialog = new LoadingDialog().createLoadingDialog(context);
                loadingDialog.show();
                webUrl = ip.getSignTeamDetail() + SharedPreferencesUtil.getString(context, "userId") + "&projectName=" + selectedProjectName+"&appType=ANDROID";
                webview.loadUrl(webUrl);
                break;
            case R.id.ll_to_sign_date://跳转签到详情
                intent = new Intent(this, SignDateActivity.class);
                // If no day is selected, resetSignDetail has left these fields null, and empty
                // strings are sent instead.
                intent.putExtra("inDate", sinTimeIn == null ? "" : sinTimeIn);
                intent.putExtra("outDate", sinTimeOut == null ? "" : sinTimeOut);
                startActivity(intent);
                break;
            case R.id.tv_title_bar_right://跳转到考勤记录页面
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", ip.getSignRecordDetail() + SharedPreferencesUtil.getString(context, "userId") + "&checkUserId=" + checkUserId);
                startActivity(intent);
                break;
            case R.id.tv_abnormal_remark_edit://修改异常备注
                // Does nothing until a day's details have loaded. The result code brings back a
                // reload of the month and the day.
                if (selectedCarlendarInfo == null) return;
                intent = new Intent(context, AbnormalRemarkEditActivity.class);
                intent.putExtra("data", selectedCarlendarInfo);
                intent.putExtra("name", selectedName);
                // hasShift is true only when the selected day equals the server's nowDate. A null
                // checkDate gives false.
                intent.putExtra("hasShift", nowDate.equals(selectedCarlendarInfo.checkDate));
                intent.putExtra("id", selectedId);
                startActivityForResult(intent, REQUEST_CODE_REMARK_EDIT);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkBack();
    }

    /**
     * Back goes through the WebView history, even on the personal tab. It steps back over entries
     * whose URL equals the current one and goes to the nearest different URL. Example: with
     * history [A, B, B] at index 2, index 1 is skipped and index 0 gives goBackOrForward(-2). If
     * every earlier entry matches, or none can be reached, it finishes when the loop reaches index
     * 0.
     */
    private void checkBack() {
        if (webview == null) {
            finish();
        } else {
            WebBackForwardList currentList = webview.copyBackForwardList();
            if (currentList != null && currentList.getCurrentItem() != null) {
                int currentIndex = currentList.getCurrentIndex();
                // At index 0, or with no history, there is nothing to go back to, so the activity
                // closes.
                if (currentIndex <= 0) {
                    finish();
                } else {
                    try {
                        String currentUrl = currentList.getCurrentItem().getUrl();
                        for (int i = currentIndex - 1; i >= 0; i--) {
                            String iUrl = currentList.getItemAtIndex(i).getUrl();
                            if (iUrl.equals(currentUrl)) {
                                if (i == 0) finish();
                            } else {
                                if (webview.canGoBackOrForward(i - currentIndex)) {
                                    webview.goBackOrForward(i - currentIndex);
                                    return;
                                } else {
                                    if (i == 0) finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A new person resets the state: isInit is set back to true, the marks and details are
        // cleared, and the shown month is reloaded for the new checkUserId so that today can be
        // selected again.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_CODE_SEARCH) {
            if (intent != null && intent.hasExtra("name")) {
                isInit = true;
                tv_name.setText(intent.getStringExtra("name"));
                selectedName = intent.getStringExtra("name");
                checkUserId = intent.getStringExtra("id");
                signInfos.clear();
                resetSignDetail();
                calenderView.setMarkDayList(signInfos, null);
                findUserTable(currentYear + "-" + currentmonth + "-01");
            }
        } else if (requestCode == REQUEST_CODE_REMARK_EDIT && resultCode == RESULT_CODE_REMARK_EDIT) {
            // After a remark edit, both the month marks and the still-selected day are refreshed.
            // isInit is false here, so the month reload selects no day itself.
            findUserTable(currentYear + "-" + currentmonth + "-01");
            findUserSignInfo(selectedId);
        }

        // File chooser results are routed by API level. Lollipop and later answer uploadMessage
        // for REQUEST_SELECT_FILE, and older versions answer mUploadMessage for
        // FILECHOOSER_RESULTCODE. Each callback is cleared after one answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult gives null when the user cancels, which tells the page nothing was
                // chosen.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else {
            if (requestCode != FILECHOOSER_RESULTCODE)
                return;
            if (null == mUploadMessage)
                return;
            // A cancel or a missing intent sends null. Otherwise the single picked Uri is sent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * 判断是否有能看团队考勤的权限
     */
    private void checkSearchPermission() {
        // Appending the current time in milliseconds makes every request URL different.
        String url = ip.getCheckSearchPermission() + SharedPreferencesUtil.getString(context, "userId") + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        if (internetUtils.getNetConnect()) {
            // xUtils HttpUtils is created with a 20000 ms timeout. The callbacks arrive back on
            // the main thread, where they touch the views.
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("权限: " + responseInfo.result);
                    JsonElement jsonElement = new JsonParser().parse(responseInfo.result);
                    JsonObject jobj = jsonElement.getAsJsonObject();
                    // The body must be a JSON object with the boolean key IsHaveAjaxProjectUser; a
                    // missing key throws, as nothing here catches it. The same answer also decides
                    // whether the person search and name views appear.
                    canGoToTeam = jobj.get("IsHaveAjaxProjectUser").getAsBoolean();
                    if (canGoToTeam) {
                        img_search.setVisibility(View.VISIBLE);
                        tv_empNameLabel.setVisibility(View.VISIBLE);
                        tv_name.setVisibility(View.VISIBLE);
                    } else {
                        img_search.setVisibility(View.GONE);
                        tv_empNameLabel.setVisibility(View.GONE);
                        tv_name.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否有编辑异常备注的权限
     */
    private void checkRemarkEditEnablePermission(String date) {
        // The date comes from the day's checkDate. A null date becomes the text "null" in the URL
        // through string concatenation.
        String url = ip.getGetIsHaveEditAttendance() + SharedPreferencesUtil.getString(context, "userId")
                + "&checkUserId=" + checkUserId + "&date=" + date + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        if (internetUtils.getNetConnect()) {
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("权限: " + responseInfo.result);
                    JsonElement jsonElement = new JsonParser().parse(responseInfo.result);
                    JsonObject jobj = jsonElement.getAsJsonObject();
                    boolean canEdit = jobj.get("IsHaveEditAttendance").getAsBoolean();
                    // The edit button appears only when the server returns true for this user, the
                    // shown person and the date.
                    if (canEdit) {
                        tv_abnormal_remark_edit.setVisibility(View.VISIBLE);
                    } else {
                        tv_abnormal_remark_edit.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 个人考勤记录表列表
     *
     * @param selectTime
     */
    private void findUserTable(String selectTime) {
        // The argument must have three dash-separated parts, year-month-day, as in "Y-3-01". A
        // shorter value makes the split lookups throw inside the success handler, which then shows
        // the data error toast.
        LogUtils.i("请求的日期" + selectTime);
        String url = ip.getFindUserTable() + SharedPreferencesUtil.getString(context, "userId") + "&checkUserId=" + checkUserId + "&mouth=" + selectTime + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        String[] dateSplit = selectTime.split("-");
        if (internetUtils.getNetConnect()) {
            // The dialog is dismissed on failure and after the success handler, whether or not
            // parsing succeeded.
            loadingDialog = new LoadingDialog().createLoadingDialog(context);
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    loadingDialog.dismiss();
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("列表: " + responseInfo.result);
                    String json = responseInfo.result;
                    String year, month, day;//当前日期
                    try {
                        // Today's month and day lose one leading zero, so "07" becomes "7". This
                        // lets them match the unpadded selected month and the day keys of the
                        // response.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date(System.currentTimeMillis());
                        String[] todaySplit = format.format(date).split("-");
                        year = todaySplit[0];
                        month = todaySplit[1];
                        if (month.length() == 2 && month.indexOf("0") == 0) {
                            month = month.substring(1, 2);
                        }
                        day = todaySplit[2];
                        if (day.length() == 2 && day.indexOf("0") == 0) {
                            day = day.substring(1, 2);
                        }
                        signInfos.clear();
                        // The response is a JSON object whose keys are day numbers plus one
                        // "nowDate" key. Each day's value is an object that may hold id, type and
                        // point.
                        Set<Map.Entry<String, JsonElement>> entrySets = new JsonParser().parse(json).getAsJsonObject().entrySet();
                        int currentResultId = -1;
                        Iterator<Map.Entry<String, JsonElement>> iterator = entrySets.iterator();
                        String selectYear = dateSplit[0];
                        String selectMonth = dateSplit[1];
                        if (selectMonth.length() == 2 && selectMonth.indexOf("0") == 0) {
                            selectMonth = selectMonth.substring(1, 2);
                        }
                        String selectDay = dateSplit[2];
                        while (iterator.hasNext()) {
                            Map.Entry<String, JsonElement> dataInfoEntry = iterator.next();
                            JsonElement dataInfoElement = dataInfoEntry.getValue();

                            // Any key other than "nowDate" is treated as a day and becomes one
                            // calendar entry.
                            if (!dataInfoEntry.getKey().equals("nowDate")) {
                                Set<Map.Entry<String, JsonElement>> dataElements = dataInfoElement.getAsJsonObject().entrySet();
                                Iterator<Map.Entry<String, JsonElement>> dataIterator = dataElements.iterator();
                                SignCalenderInfo info = new SignCalenderInfo();
                                while (dataIterator.hasNext()) {
                                    Map.Entry<String, JsonElement> entry = dataIterator.next();
                                    if (entry.getKey().equals("id")) {
                                        info.id = entry.getValue().getAsInt();
                                    } else if (entry.getKey().equals("type")) {
                                        info.type = entry.getValue().getAsString();
                                    } else if (entry.getKey().equals("point")) {
                                        // point needs at least two elements, or the checks below
                                        // throw and the whole month is abandoned through the
                                        // catch. tags is cleared first, so each entry's marks come
                                        // only from this array.
                                        JsonArray array = entry.getValue().getAsJsonArray();
                                        info.point = new int[array.size()];
                                        info.tags.clear();
                                        for (int i = 0; i < array.size(); i++) {
                                            info.point[i] = array.get(i).getAsInt();
                                        }
                                        // 根据打卡点位生成日历标记
                                        if (info.point[0] == 0 && info.point[1] == 0) {
                                            info.tags.add("2");
                                        } else if (info.point[0] == 1 && info.point[1] == 3) {
                                            info.tags.add("0");
                                        } else if (info.point[0] == 1 && info.point[1] == 2) {
                                            info.tags.add("0");
                                            info.tags.add("1");
                                        } else if (info.point[0] == 3 && info.point[1] == 1) {
                                            info.tags.add("0");
                                        } else if (info.point[0] == 3 && info.point[1] == 3) {
                                            // 不加标记
                                        } else if (info.point[0] == 3 && info.point[1] == 2) {
                                            info.tags.add("1");
                                        } else if (info.point[0] == 2 && info.point[1] == 1) {
                                            info.tags.add("0");
                                            info.tags.add("1");
                                        } else if (info.point[0] == 2 && info.point[1] == 3) {
                                            info.tags.add("1");
                                        } else if (info.point[0] == 2 && info.point[1] == 2) {
                                            info.tags.add("1");
                                        }

                                        // A third element always adds tag "3" on top of the pair's
                                        // tags.
                                        if (info.point.length == 3) {
                                            info.tags.add("3");
                                        }

                                    }
                                }
                                // The entry date uses the unpadded month and the key as sent. For
                                // example, key "7" with month "3" gives "Y-3-7".
                                info.date = selectYear + "-" + selectMonth + "-" + dataInfoEntry.getKey();

                                // After a page-driven switch, the requested day is matched with a
                                // leading zero removed on both sides, so "07" matches "7".
                                if (isChangeUser) {//切换了人员
                                    String currentSelectDay = selectDay;
                                    if (currentSelectDay.length() == 2 && currentSelectDay.indexOf("0") == 0) {
                                        currentSelectDay = currentSelectDay.substring(1, 2);
                                    }
                                    String currentDay = dataInfoEntry.getKey();
                                    if (currentDay.length() == 2 && currentDay.indexOf("0") == 0) {
                                        currentDay = currentDay.substring(1, 2);
                                    }
                                    if (currentSelectDay.equals(currentDay)) {
                                        currentResultId = info.id;
                                    }
                                } else if (isInit && selectYear.equals(year) && selectMonth.equals(month) && day.equals(dataInfoEntry.getKey())) {//当前页面并且当前月的当天
                                    currentResultId = info.id;
                                }
                                signInfos.add(info);
                            } else {
                                // The nowDate value must be a JSON string, or getAsString throws
                                // into the catch.
                                nowDate = dataInfoEntry.getValue().getAsString();
                            }
                        }

                        // A matched day has its details fetched and is highlighted. Clearing
                        // isInit stops later month changes from selecting a day on their own.
                        if (currentResultId != -1) {
                            isInit = false;
                            findUserSignInfo(currentResultId);
                            if (isChangeUser) {//切换了人员
                                calenderView.setMarkDayList(signInfos, selectYear + "-" + selectMonth + "-" + selectDay);
                            } else {
                                calenderView.setMarkDayList(signInfos, year + "-" + month + "-" + day);
                            }
                        } else {
                            // On a first load with no match, the requested date is still
                            // highlighted, but no details are fetched.
                            if (isInit) {
                                isInit = false;
                                calenderView.setMarkDayList(signInfos, selectYear + "-" + selectMonth + "-" + selectDay);
                            } else {
                                calenderView.setMarkDayList(signInfos, null);
                            }
                        }

                        // Cleared after every handled response, so only the first month load after
                        // a page callback uses the requested day.
                        isChangeUser = false;

                    } catch (Exception e) {
                        LogUtils.e("数据异常");
                        e.printStackTrace();
                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据副键寻找考勤信息
     *
     * @param id
     */
    private void findUserSignInfo(final int id) {
        // The id is a record id from the month response, not the user id.
        String url = ip.getFindUserSign() + SharedPreferencesUtil.getString(context, "userId") + "&id=" + id + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        if (internetUtils.getNetConnect()) {
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("列表: " + responseInfo.result);
                    // An empty body yields null, which updateSignDetail ignores. The id is passed
                    // on so a later remark edit can reload the same record.
                    SignOneDayInfo dataInfo = new Gson().fromJson(responseInfo.result, SignOneDayInfo.class);
                    updateSignDetail(dataInfo, id);
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 考勤坐标信息
     */
    private class SignInfo {
        public int id;
        public String date;
        public String type;
        public int[] point;
    }

    /**
     * 签到开始时间
     */
    String sinTimeIn;
    /**
     * 签到结束时间
     */
    String sinTimeOut;

    @JavascriptInterface
    public String JsCallBaseInfo() {
        return "result";
    }

    @JavascriptInterface
    public void showToast(String message) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }
    /**
     * Created during construction without a Looper argument, so it runs on the main thread. It
     * acts only on JSON whose "page" is "1". It then reads checkUserId and a "mouth" date, and
     * optionally checkUserName. A missing required key throws into the catch, leaving any earlier
     * changes such as the new name in place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = (String) msg.obj;
            LogUtils.i("网页回调" + json);
            // An empty or null message from the page is ignored.
            if (json == null || json.equals("")) return;
            try{
                JsonObject jobj = new JsonParser().parse(json).getAsJsonObject();
                if (jobj.has("page")) {
                    String page = jobj.get("page").getAsString();
                    if (page != null && page.equals("1")) {
                        if (jobj.has("checkUserName")) {
                            userName = jobj.get("checkUserName").getAsString();
                            tv_name.setText(userName);
                            selectedName = userName;
                        }
                        checkUserId = jobj.get("checkUserId").getAsString();
                        String mouth = jobj.get("mouth").getAsString();
                        // For a value like "Y-03-15", the year is "Y" and the month becomes "3"
                        // for the calendar. The full value goes to findUserTable, where day "15"
                        // becomes the selection.
                        String[] dateSplit = mouth.split("-");
                        currentYear = dateSplit[0];
                        currentmonth = dateSplit[1];
                        if (currentmonth.length() == 2 && currentmonth.indexOf("0") == 0) {
                            currentmonth = currentmonth.substring(1, 2);
                        }
                        calenderView.change(currentYear, currentmonth);

                        // The switch back to the personal tab matches the tab click, so the
                        // calendar is visible when the data arrives.
                        line_team.setVisibility(View.INVISIBLE);
                        line_personal.setVisibility(View.VISIBLE);
                        tv_name.setTextColor(Color.parseColor("#fc3e4b"));
                        tv_team.setTextColor(Color.parseColor("#222222"));
                        scrollView.setVisibility(View.VISIBLE);
                        webview.setVisibility(View.GONE);

                        // The old person's state is cleared before isChangeUser is set and the
                        // request starts, so the response fills an empty calendar and selects the
                        // requested day.
                        isInit = true;
                        signInfos.clear();
                        resetSignDetail();
                        calenderView.setMarkDayList(signInfos, null);

                        isChangeUser = true;
                        findUserTable(mouth);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed after the activity's own teardown, so its resources
        // are released with the screen.
        super.onDestroy();
        if (webview != null) {
            webview.clearCache(true);
            webview.clearHistory();
            webview.removeAllViews();
            webview.destroy();
        }
    }
}
