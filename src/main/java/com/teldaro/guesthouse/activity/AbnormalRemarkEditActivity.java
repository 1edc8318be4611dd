/*
 * Reads the day, the record id and the shift flag from the launching intent, then loads the
 * current record into remarkShiftInfo. The type dialog, the company dialog, the project search
 * result and the work time dialog all update that bean in place, and updateShiftView mirrors it on
 * screen. The shift pickers form a chain: a project needs a company and a work time needs a
 * project. Changing one link clears the links below it. submit builds a GET URL from the bean and
 * the remark box.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.RemarkShiftInfo;
import com.teldaro.guesthouse.bean.SignOneDayInfo;
import com.teldaro.guesthouse.utils.IP;
import com.teldaro.guesthouse.utils.InternetUtils;
import com.teldaro.guesthouse.utils.LogUtils;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;
import com.teldaro.guesthouse.view.LoadingDialog;
import com.teldaro.guesthouse.view.RemarkEditDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 异常备注编辑界面
 * Edits one day's exception (type and remark). When "hasShift" is set (the day is the server's
 * today) it also picks the company, the project and the work time the day moves to. A successful
 * submit returns result code 4.
 */
public class AbnormalRemarkEditActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the project search; onActivityResult accepts its answer only together with
     * result code 6.
     */
    public static final int project_request_code = 5;
    /**
     * Result code the project search must return for its id and name extras to be taken.
     */
    public static final int project_result_code = 6;
    public static final int remark_result_code = 4;

    /**
     * 异常类型，提交时原样发送
     */
    private static final List<String> EXCEPTION_TYPES = Arrays.asList("迟到", "早退", "缺卡", "请假", "出差", "其他");

    private Context context;
    private IP ip;
    private InternetUtils internetUtils;
    private Gson gson;
    /**
     * selectDialog always holds the last list dialog shown; the item handlers dismiss it through
     * this field.
     */
    private Dialog loadingDialog, selectDialog;

    private TextView tv_title_bar_center, tv_name, tv_date, tv_exception_type, tv_company, tv_project, tv_work_time;
    private EditText et_remark;
    private View ll_shift;

    private SignOneDayInfo dayInfo;
    private boolean hasShift;
    /**
     * Record id from the "id" extra, 0 when absent; both the load and the submit send it as
     * tableId.
     */
    private int tableId;
    /**
     * Replaced by the loaded exception; the pickers write into it and the submit reads it.
     */
    private RemarkShiftInfo remarkShiftInfo = new RemarkShiftInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_remark_edit);
        initView();
        // Runs after initView, which sets context, ip, tableId and the helpers that getException
        // reads.
        getException();
    }

    /**
     * The result type is picked by the assignment target; a mismatched view type fails with
     * ClassCastException when assigned.
     */
    public <T> T findViewByIds(int id) {
        return (T) findViewById(id);
    }

    private void initView() {
        context = this;
        ip = new IP();
        internetUtils = new InternetUtils(this);
        gson = new Gson();

        Intent intent = getIntent();
        // The "data" extra must be present: its checkDate fills the date line here and is the time
        // sent when fetching work times.
        dayInfo = (SignOneDayInfo) intent.getSerializableExtra("data");
        hasShift = intent.getBooleanExtra("hasShift", false);
        tableId = intent.getIntExtra("id", 0);

        findViewById(R.id.rel_left_back).setOnClickListener(this);
        tv_title_bar_center = findViewByIds(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("异常备注");
        tv_name = findViewByIds(R.id.tv_name);
        tv_name.setText(intent.getStringExtra("name"));
        tv_date = findViewByIds(R.id.tv_date);
        tv_date.setText(dayInfo.checkDate);
        tv_exception_type = findViewByIds(R.id.tv_exception_type);
        findViewById(R.id.ll_exception_type).setOnClickListener(this);
        et_remark = findViewByIds(R.id.et_remark);
        tv_company = findViewByIds(R.id.tv_company);
        tv_project = findViewByIds(R.id.tv_project);
        tv_work_time = findViewByIds(R.id.tv_work_time);
        findViewById(R.id.ll_company).setOnClickListener(this);
        findViewById(R.id.ll_project).setOnClickListener(this);
        findViewById(R.id.ll_work_time).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // 调班（公司、项目、上下班时间）只在当天可选
        ll_shift = findViewByIds(R.id.ll_shift);
        // The extra defaults to false, so a caller must pass it for the shift block to show.
        ll_shift.setVisibility(hasShift ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_left_back:
                finish();
                break;
            case R.id.ll_exception_type:
                // The type list is local, so no request is made for it.
                showSelectDialog(EXCEPTION_TYPES, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectDialog.dismiss();
                        // The dialog position indexes EXCEPTION_TYPES directly, because the
                        // adapter was built from that same list.
                        remarkShiftInfo.exceptionType = EXCEPTION_TYPES.get(position);
                        tv_exception_type.setText(remarkShiftInfo.exceptionType);
                    }
                });
                break;
            case R.id.ll_company:
                // The company list is fetched again on every tap rather than cached.
                getCompany();
                break;
            case R.id.ll_project:
                // The project search lists the projects of the chosen company only.
                if (isEmpty(remarkShiftInfo.workCompanyId)) {
                    Toast.makeText(context, "请先选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, ProjectSearchActivity.class);
                intent.putExtra("from", "remarkProject");
                intent.putExtra("companyId", remarkShiftInfo.workCompanyId);
                // The pick comes back in onActivityResult under project_request_code.
                startActivityForResult(intent, project_request_code);
                break;
            case R.id.ll_work_time:
                // Work times belong to a project, so the project must be picked first.
                if (isEmpty(remarkShiftInfo.workProjectId)) {
                    Toast.makeText(context, "请先选择项目", Toast.LENGTH_SHORT).show();
                    return;
                }
                getWorkTime();
                break;
            case R.id.tv_submit:
                // Only the exception type is required; the remark and the shift fields may be
                // empty.
                if (isEmpty(remarkShiftInfo.exceptionType)) {
                    Toast.makeText(context, "请选择异常类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the search without a pick gives another result code, and the current project
        // stays as it was.
        if (requestCode == project_request_code && resultCode == project_result_code) {
            // A new project drops the work time picked for the previous one.
            remarkShiftInfo.workProjectId = data.getStringExtra("id");
            remarkShiftInfo.workProjectName = data.getStringExtra("name");
            remarkShiftInfo.scheduleWorkTimeId = "";
            remarkShiftInfo.workTime = "";
            updateShiftView();
        }
    }

    private boolean isEmpty(String s) {
        // Whitespace-only text counts as filled; only null and "" are empty.
        return s == null || s.equals("");
    }

    /**
     * Shows a RemarkEditDialog list of the given texts.
     */
    private void showSelectDialog(List<String> items, AdapterView.OnItemClickListener onItemClickListener) {
        // Each call builds a new dialog and overwrites selectDialog, so a handler's dismiss closes
        // the dialog that was just shown.
        selectDialog = RemarkEditDialog.getSelectDialog(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items), onItemClickListener);
        selectDialog.show();
    }

    private void updateShiftView() {
        // Always rewrites all three fields from remarkShiftInfo, so clearing a field in the bean
        // also clears it on screen.
        tv_company.setText(remarkShiftInfo.workCompanyName);
        tv_project.setText(remarkShiftInfo.workProjectName);
        tv_work_time.setText(remarkShiftInfo.workTime);
    }

    /**
     * 获取当天的异常信息
     */
    private void getException() {
        // The user id is appended straight after the base address, which must therefore end with
        // that parameter's name. ctm makes every request URL distinct.
        String url = ip.getGetExceptionByTableId() + SharedPreferencesUtil.getString(context, "userId") + "&tableId=" + tableId + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        // Without a connection no request is made, and the screen keeps its empty fields.
        if (internetUtils.getNetConnect()) {
            loadingDialog = LoadingDialog.createLoadingDialog(context);
            loadingDialog.show();
            // 20000 ms timeout, as in every request here.
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // The dialog is dismissed on both outcomes, so it never stays up after the
                    // request ends.
                    loadingDialog.dismiss();
                    // A failed load leaves the fields empty; the user can still pick a type and
                    // submit.
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    LogUtils.i("异常信息: " + responseInfo.result);
                    // The parsed record replaces the whole bean, so a pick made before the
                    // response arrived is overwritten.
                    remarkShiftInfo = gson.fromJson(responseInfo.result, RemarkShiftInfo.class);
                    tv_exception_type.setText(remarkShiftInfo.exceptionType);
                    // The remark box is filled only here; later edits live only in the box until
                    // submit reads it.
                    et_remark.setText(remarkShiftInfo.exceptionRemak);
                    updateShiftView();
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取可选的公司
     */
    private void getCompany() {
        // No loading dialog is shown; the list appears when the response arrives.
        String url = ip.getGetExceptionCompany() + SharedPreferencesUtil.getString(context, "userId") + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        if (internetUtils.getNetConnect()) {
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure no dialog opens, and the current company stays.
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("公司: " + responseInfo.result);
                    // Expects an object whose jsonCompany array holds objects with companyId and
                    // companyName.
                    JsonArray array = new JsonParser().parse(responseInfo.result).getAsJsonObject().getAsJsonArray("jsonCompany");
                    // ids and names are parallel lists: the dialog position picks the same index
                    // in both.
                    final List<String> ids = new ArrayList<>();
                    final List<String> names = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject company = array.get(i).getAsJsonObject();
                        ids.add(company.get("companyId").getAsString());
                        names.add(company.get("companyName").getAsString());
                    }
                    // An empty jsonCompany array still opens a dialog, just with no rows.
                    showSelectDialog(names, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectDialog.dismiss();
                            // Another company drops the project and work time picked under the
                            // previous one.
                            if (!ids.get(position).equals(remarkShiftInfo.workCompanyId)) {
                                // Set to "" so the project and work time lines show blank.
                                remarkShiftInfo.workProjectId = "";
                                remarkShiftInfo.workProjectName = "";
                                remarkShiftInfo.scheduleWorkTimeId = "";
                                remarkShiftInfo.workTime = "";
                            }
                            // Picking the same company again keeps the project and work time and
                            // only refreshes the name.
                            remarkShiftInfo.workCompanyId = ids.get(position);
                            remarkShiftInfo.workCompanyName = names.get(position);
                            updateShiftView();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取所选项目当天的上下班时间
     */
    private void getWorkTime() {
        // Queries the selected project's work times for this record's checkDate.
        String url = ip.getGetWorkTimeByProjectId() + SharedPreferencesUtil.getString(context, "userId") + "&projectId=" + remarkShiftInfo.workProjectId + "&time=" + dayInfo.checkDate + "&ctm=" + System.currentTimeMillis();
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
                    LogUtils.i("上下班时间: " + responseInfo.result);
                    // The response's jsonWorkTime array holds scheduleWorkTimeId and workTime
                    // pairs, which are read into parallel lists.
                    JsonArray array = new JsonParser().parse(responseInfo.result).getAsJsonObject().getAsJsonArray("jsonWorkTime");
                    final List<String> ids = new ArrayList<>();
                    final List<String> times = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject workTime = array.get(i).getAsJsonObject();
                        ids.add(workTime.get("scheduleWorkTimeId").getAsString());
                        times.add(workTime.get("workTime").getAsString());
                    }
                    showSelectDialog(times, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectDialog.dismiss();
                            // submit sends only the id; the text is for display.
                            remarkShiftInfo.scheduleWorkTimeId = ids.get(position);
                            remarkShiftInfo.workTime = times.get(position);
                            updateShiftView();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交异常修改。The shift fields are sent only with hasShift; a missing value goes as empty.
     */
    private void submit() {
        // Stays null if encoding throws, and the check below turns that into a message.
        String url = null;
        try {
            // URLEncoder form-encodes the values, so a remark "a b" is sent as "a+b"; the remark
            // is trimmed first.
            url = ip.getSubmitRemark() + SharedPreferencesUtil.getString(context, "userId")
                    + "&tableId=" + tableId
                    + "&exceptionType=" + URLEncoder.encode(remarkShiftInfo.exceptionType, "utf-8") // 异常类型
                    + "&exceptionRemak=" + URLEncoder.encode(et_remark.getText().toString().trim(), "utf-8"); // 异常说明
            if (hasShift) {
                url = url + "&workCompanyId=" + (remarkShiftInfo.workCompanyId == null ? "" : remarkShiftInfo.workCompanyId)
                        + "&workProjectId=" + (remarkShiftInfo.workProjectId == null ? "" : remarkShiftInfo.workProjectId)
                        + "&scheduleWorkTimeId=" + (remarkShiftInfo.scheduleWorkTimeId == null ? "" : remarkShiftInfo.scheduleWorkTimeId);
            }
            url = url + "&ctm=" + System.currentTimeMillis();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding is unsupported, since every encode call sits inside the
        // try.
        if (url == null) {
            Toast.makeText(context, "非法字符", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtils.i(url);
        if (internetUtils.getNetConnect()) {
            // Unlike the pickers, the load and the submit cover the screen with a dialog while the
            // request runs.
            loadingDialog = LoadingDialog.createLoadingDialog(context, "提交中");
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure the screen stays open with the edits intact.
                    loadingDialog.dismiss();
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    LogUtils.i(responseInfo.result);
                    // Parses the body as an object holding a string result field.
                    JsonObject jsonObject = new JsonParser().parse(responseInfo.result).getAsJsonObject();
                    // Only "success" closes the screen; the history screen reloads on code 4.
                    if (jsonObject.get("result").getAsString().equals("success")) {
                        Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                        // Set before finish, so the caller receives code 4 in its
                        // onActivityResult.
                        setResult(remark_result_code);
                        finish();
                    } else {
                        // The edits stay on screen, so the user can submit again.
                        Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
