/*
 * Lets the user search projects by keyword, pick one row and hand its name and id back to the
 * caller through setResult. The "from" extra sets the mode: "remarkProject" queries one endpoint
 * and fills remarkSearchInfos, and any other value queries another and fills searchInfos; every
 * branch below tests that same string. Tapping search empties the current list and requests a
 * refresh, while the RefreshLayout load callback requests the next page, which is appended.
 * Selection is one isSelected flag per row, set on item click and read back when confirm is
 * tapped.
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
import com.teldaro.guesthouse.adapter.ProjectSearchAdapter;
import com.teldaro.guesthouse.bean.ProjectInfo;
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

public class ProjectSearchActivity extends Activity implements View.OnClickListener, RefreshLayout.OnLoadListener {

    private Context context;
    private ListView lv_search;
    private TextView tv_title_bar_center;
    private TextView tv_search;
    private TextView tv_confirm;
    private EditText et_search;

    private IP ip;
    private InternetUtils internetUtils;
    private RefreshLayout refreshLayout;       // 刷新

    private Gson gson;
    /**
     * Defaults to empty, so without a "from" extra the activity uses the general project list and
     * companyId stays empty.
     */
    private String from = "";

    private String companyId = "";
    private ProjectSearchAdapter projectSearchAdapter;

    private List<ProjectInfo.ProjectDetail> searchInfos = new ArrayList<>();            // 项目搜索的集合
    private List<ProjectInfo.RemarkProjectDetail> remarkSearchInfos = new ArrayList<>();            // 回访搜索的集合
    /**
     * Holds the last page that loaded successfully; onLoad asks for page + 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Keyword of the last accepted search, reused by onLoad so that appended pages belong to the
     * same query.
     */
    private String searchName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);
        initView();

    }


    private void initView() {
        context = this;
        ip = new IP();
        internetUtils = new InternetUtils(this);

        Intent intent = getIntent();
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from");

            // Once "from" is given, companyId is required; without it the activity finishes, and
            // the return stops views from being bound on a finishing activity.
            if (!intent.hasExtra("companyId")) {
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            companyId = intent.getStringExtra("companyId");
        }

        gson = new Gson();

        findViewById(R.id.rel_left_back).setOnClickListener(this);

        refreshLayout = findViewByIds(R.id.refreshLayout);
        tv_title_bar_center = findViewByIds(R.id.tv_title_bar_center);
        tv_title_bar_center.setText("项目搜索");
        tv_search = findViewByIds(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_confirm = findViewByIds(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        et_search = findViewByIds(R.id.et_search);
        lv_search = findViewByIds(R.id.lv_refresh);

        // Refreshing is switched off and the layout disabled, so new results arrive only from the
        // search button and the load callback.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnLoadListener(this);
        // The adapter starts bound to searchInfos; in remark mode its rows are supplied later
        // through setRemarkData.
        projectSearchAdapter = new ProjectSearchAdapter(context, searchInfos);
        refreshLayout.setAdapter(projectSearchAdapter);
        refreshLayout.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single select: every flag is cleared except the clicked position, then the list
                // is pushed back to the adapter; tapping position 2 of 5 rows leaves only index 2
                // selected.
                if (from.equals("remarkProject")) {
                    for (int i = 0; i < remarkSearchInfos.size(); i++) {
                        remarkSearchInfos.get(i).isSelected = (i == position);
                    }
                    projectSearchAdapter.setRemarkData(remarkSearchInfos,from);
                } else {
                    for (int i = 0; i < searchInfos.size(); i++) {
                        searchInfos.get(i).isSelected = (i == position);
                    }
                    projectSearchAdapter.setData(searchInfos);
                }
            }
        });
    }



    /**
     * A type of "refresh" replaces the current list and resets page to 1; any other type appends,
     * and tmpPage becomes the page only when that request succeeds.
     */
    private void searchByKeyword(String keyword, final String type, final int tmpPage) {
        String urlString = "";
        if (from.equals("remarkProject")) {
            // The keyword goes through Uri.encode so spaces and Chinese text stay inside one query
            // value, and ctm adds the current time so no two request URLs are identical.
            urlString = ip.getGetExceptionProject() + SharedPreferencesUtil.getString(context, "userId") + "&companyId=" + companyId + "&projectName=" + Uri.encode(keyword) + "&ctm=" + System.currentTimeMillis();
        }else{
            urlString = ip.getGetProjectList() + SharedPreferencesUtil.getString(context, "userId") + "&q=" + Uri.encode(keyword) + "&ctm=" + System.currentTimeMillis();
        }
        LogUtils.i(urlString);
        if (internetUtils.getNetConnect()) {
            // Requests time out after 20 seconds.
            HttpUtils httpUtils = new HttpUtils(20 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failed page ends the load, so the list can ask for it again.
                    if (refreshLayout.isLoading()) {
                        // Clearing the loading state lets the list trigger onLoad again, and page
                        // is left unchanged.
                        refreshLayout.setLoading(false);
                    }
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    LogUtils.i("权限: " + stringResponseInfo.result);
                    // The whole response is parsed into ProjectInfo; remark mode reads its
                    // jsonProject list and the other mode reads list.
                    ProjectInfo info = gson.fromJson(stringResponseInfo.result, ProjectInfo.class);
                    // 停止刷新
                    refreshLayout.setRefreshing(false);
                    // Both indicators are stopped before the data changes, for refresh and load
                    // alike.
                    refreshLayout.setLoading(false);
                    if (type.equals("refresh")) {
                        if (from.equals("remarkProject")) {
                            remarkSearchInfos.clear();
                            // The old list is emptied, then the field is pointed at the parsed
                            // list, so later appends and selection flags act on that parsed
                            // object.
                            remarkSearchInfos = info.jsonProject;
                            projectSearchAdapter.setRemarkData(remarkSearchInfos,from);
                        }else {
                            searchInfos.clear();
                            searchInfos = info.list;
                            projectSearchAdapter.setData(searchInfos);
                        }
                        page = 1;
                    } else {
                        if (from.equals("remarkProject")) {
                            remarkSearchInfos.addAll(info.jsonProject);
                            projectSearchAdapter.setRemarkData(remarkSearchInfos,from);
                        }else{
                            searchInfos.addAll(info.list);
                            projectSearchAdapter.setData(searchInfos);
                        }
                        // Page advances only here: with page 1, onLoad passes 2 and success sets
                        // page to 2, while a failure keeps 1 so the next load asks for 2 again.
                        page = tmpPage;
                    }
                    refreshLayout.setLoadFull(true);
                }

            });

        } else {
            // With no connection no request is sent; the loading state is still reset so a later
            // load can start.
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
                // Input is trimmed, so an entry of only spaces counts as empty and is rejected.
                searchName = et_search.getText().toString().trim();
                if (searchName.equals("")) {
                    Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
                }else{
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    // The old rows are cleared and shown empty at once, before the new results
                    // arrive.
                    if (from.equals("remarkProject")) {
                        remarkSearchInfos.clear();
                        projectSearchAdapter.setRemarkData(remarkSearchInfos,from);
                    } else {
                        searchInfos.clear();
                        projectSearchAdapter.setData(searchInfos);
                    }
                    page = 1;
                    searchByKeyword(searchName, "refresh",1);
                }
                break;
            case R.id.tv_confirm:
                String showText = "";
                String objId = "";
                // Confirm takes the first selected row: remark mode reads projectName and
                // projectId, the other mode companyProjectName and id.
                if (from.equals("remarkProject")) {
                    for (int i = 0; i < remarkSearchInfos.size(); i++) {
                        if (remarkSearchInfos.get(i).isSelected) {
                            showText = remarkSearchInfos.get(i).projectName;
                            objId = remarkSearchInfos.get(i).projectId;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < searchInfos.size(); i++) {
                        if (searchInfos.get(i).isSelected) {
                            showText = searchInfos.get(i).companyProjectName;
                            objId = searchInfos.get(i).id;
                            break;
                        }
                    }

                }

                // Null or empty text means nothing was picked, so a selected row whose name is
                // empty is also refused.
                if (showText == null || showText.equals("")) {
                    Toast.makeText(context, "请选择", Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent();
                    i.putExtra("name", showText);
                    i.putExtra("id", objId);
                    // The caller receives AttendanceActivity.project_result_code with the extras
                    // "name" and "id".
                    setResult(AttendanceActivity.project_result_code, i);
                    finish();
                }

                break;
        }
    }

    @SuppressWarnings("unchecked")
    public  <T> T findViewByIds(int viewId){
        return (T) findViewById(viewId);
    }



    @Override
    public void onLoad() {
        // Always asks for page + 1 with the stored keyword.
        searchByKeyword(searchName, "load",page + 1);
    }
}
