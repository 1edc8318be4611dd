/*
 * Searches employees by name one page at a time, lets the user pick one row, and hands that choice
 * back to the calling screen. initView sets up the views and sends the first request, with no name
 * filter. Each searchByName response either replaces the shared searchInfos list or adds to it;
 * the adapter, the row-click handler and the confirm button all read that same list. onLoad asks
 * for the page after the current one. The page field moves forward only when a response succeeds.
 * Confirm returns the selected name and id through setResult and closes the screen.
 */
package com.teldaro.guesthouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.adapter.AttendanceSearchAdapter;
import com.teldaro.guesthouse.bean.UserInfo;
import com.teldaro.guesthouse.utils.IP;
import com.teldaro.guesthouse.utils.InternetUtils;
import com.teldaro.guesthouse.utils.LogUtils;
import com.teldaro.guesthouse.utils.SharedPreferencesUtil;
import com.teldaro.guesthouse.view.RefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSearchActivity extends Activity implements View.OnClickListener, RefreshLayout.OnLoadListener {
    private Context context;
    private TextView tv_search;
    private TextView tv_title_bar_center;
    private TextView tv_confirm;
    private EditText et_search;
    private RefreshLayout refreshLayout;
    private ListView lv_search;
    private AttendanceSearchAdapter attendanceSearchAdapter;
    /**
     * Shared by the adapter and the click handlers; on a refresh it is replaced by the list from
     * the response, so always read it through this field.
     */
    private List<UserInfo.UserDetail> searchInfos = new ArrayList<>();
    private InternetUtils internetUtils;
    /**
     * Last page loaded successfully; onLoad requests page + 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Name from the last search button tap, reused so that load-more pages keep the same filter.
     */
    private String searchName = "";
    private Gson gson;
    private IP ip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_search);
        initView();
    }

    private void initView() {
        context = this;
        ip = new IP();
        internetUtils = new InternetUtils(this);
        gson = new Gson();
        findViewById(R.id.rel_left_back).setOnClickListener(this);
        refreshLayout = findViewByIds(R.id.refreshLayout);
        tv_title_bar_center = findViewByIds(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("员工考勤查询");
        tv_search = findViewByIds(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_confirm = findViewByIds(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        et_search = findViewByIds(R.id.et_search);
        lv_search = findViewByIds(R.id.lv_refresh);
        // Pull-to-refresh is turned off; this layout only uses load-more, which calls onLoad.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnLoadListener(this);
        attendanceSearchAdapter = new AttendanceSearchAdapter(context, searchInfos);
        refreshLayout.setAdapter(attendanceSearchAdapter);
        refreshLayout.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps a single selection: the tapped row is set and every other row is cleared,
                // so confirm finds at most one.
                for (int i = 0; i < searchInfos.size(); i++) {
                    if (i == position) {
                        searchInfos.get(i).isSelected = true;
                    } else {
                        searchInfos.get(i).isSelected = false;
                    }
                }
                attendanceSearchAdapter.setData(searchInfos);
            }
        });

        // First request: an empty name and page 1, which fills the list with no filter.
        searchByName("","refresh",1);
    }

    /**
     * The type "refresh" replaces the list and resets page to 1. Any other type adds to the list
     * and records the requested page.
     */
    private void searchByName(String searchName , final String type , final int page) {
        // The user id follows the base URL directly, and the name is URI-encoded. The ctm
        // timestamp makes each request URL different.
        String url = ip.getSearchByName() + SharedPreferencesUtil.getString(context, "userId") + "&userName=" + Uri.encode(searchName) + "&pageNum=" + page + "&pageSize=" + pageSize + "&ctm=" + System.currentTimeMillis();
        LogUtils.i(url);
        if (internetUtils.getNetConnect()) {
            // Timeout of 20000 ms for this request.
            HttpUtils httpUtils = new HttpUtils(20000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failed page ends the load, so the list can ask for it again.
                    if (refreshLayout.isLoading()) {
                        refreshLayout.setLoading(false);
                    }
                    Toast.makeText(AttendanceSearchActivity.this.context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("权限: " + responseInfo.result);
                    // The response is parsed with no null check, so a body without jsonUserList
                    // fails in the lines below.
                    UserInfo userInfo = gson.fromJson(responseInfo.result, UserInfo.class);
                    // Both indicators are stopped on success, whichever kind of request this was.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (type.equals("refresh")){
                        searchInfos.clear();
                        // The old list is emptied first; after that, the field points at the list
                        // from the response.
                        searchInfos = userInfo.jsonUserList;
                        attendanceSearchAdapter.setData(searchInfos);
                        AttendanceSearchActivity.this.page = 1;
                    }else {
                        searchInfos.addAll(userInfo.jsonUserList);
                        attendanceSearchAdapter.setData(searchInfos);
                        // Saving the page only here means a failed or offline load leaves page
                        // unchanged, so the next onLoad asks for the same page again.
                        AttendanceSearchActivity.this.page = page;
                    }
                    // The second value equals the loaded count when this page came back short, and
                    // is one more when it came back full. For example, a full page of 20 gives
                    // (20, 21), while 7 rows give (7, 7).
                    if (userInfo.jsonUserList.size() == 0 || userInfo.jsonUserList.size() < pageSize) {
                        refreshLayout.setResultSize(searchInfos.size(), searchInfos.size());
                    } else {
                        refreshLayout.setResultSize(searchInfos.size(), searchInfos.size() + 1);
                    }
                }
            });
        } else {
            // When offline, the loading state is cleared in the same way as in onFailure.
            if (refreshLayout.isLoading()) {
                refreshLayout.setLoading(false);
            }
            Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_left_back:
                finish();
                break;
            case R.id.tv_search:
                // Trims the input and hides the keyboard. The list is cleared at once so old
                // results don't stay on screen while the new search runs.
                searchName = et_search.getText().toString().trim();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                searchInfos.clear();
                attendanceSearchAdapter.setData(searchInfos);
                page = 1;
                searchByName(searchName,"refresh",1);
                break;
            case R.id.tv_confirm:
                String name = "";
                int id = 0;
                // Takes the first selected row. With no selection, name stays "" and the toast is
                // shown.
                for (int i = 0; i < searchInfos.size(); i++) {
                    if (searchInfos.get(i).isSelected){
                        name = searchInfos.get(i).realName;
                        id = searchInfos.get(i).userId;
                        break;
                    }
                }
                // A selected row whose realName is null or empty is also treated as no selection.
                if (name == null || name.equals("")){
                    Toast.makeText(context, "请选择", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("name",name);
                    // The id is sent as a String, so the receiver must read it with
                    // getStringExtra.
                    intent.putExtra("id","" + id);
                    setResult(AttendanceHistoryActivity.RESULT_CODE_SEARCH,intent);
                    finish();
                }
                break;
        }
    }



    /**
     * T is taken from the variable the result is assigned to, and the cast is unchecked. A
     * mismatched view type throws ClassCastException at the point of assignment.
     */
    public <T> T findViewByIds(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onLoad() {
        // Requests the next page with the current filter; page itself is updated only when the
        // response succeeds.
        searchByName(searchName,"load",page + 1);
    }
}
