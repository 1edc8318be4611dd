/*
 * Holds the server URLs the app calls for sign-in, field check-in, attendance tables and
 * attendance exceptions. Each URL is a base URL plus a path ending in "?userId=", so the user id
 * value is appended after it. The two base URLs come from SharedPreferencesUtil under the keys
 * "url" and "h5Url". The sign detail, record and remind pages use "h5Url"; every other field uses
 * "url". Field initialisers run once, at construction, so each IP instance keeps the base URLs
 * stored at that moment, and the getters return those captured strings.
 */
package com.teldaro.guesthouse.utils;

import com.teldaro.guesthouse.MainApplication;

/**
 * 网络请求地址
 */

public class IP {

    /**
     * 进入签到弹框
     */
    public String toAddSign = getBaseUrl() + "sign/toAddSign.mvc?userId=";

    /**
     * 进入签到团队
     */
    public String signTeamDetail = getH5BaseUrl() + "sign/signDetail?userId=";

    /**
     * 进入签到记录页面
     */
    public String signRecordDetail = getH5BaseUrl() + "sign/signRecord?userId=";

    /**
     * 进入签到提醒
     */
    public String signRemind = getH5BaseUrl() + "sign/signRemind?userId=";

    /**
     * 签到页面
     * userId,signUrl,signAddressName,signLongitude,signLatitude
     */
    public String addSign = getBaseUrl() + "sign/addSign.mvc?userId=";

    /**
     * 获取考勤表的时间区间
     */
    public String findUserTable = getBaseUrl() + "table/findUserTable.mvc?userId=";

    /**
     * 判断是否可以看到个人考勤
     */
    public String checkIsHaveTablePower = getBaseUrl() + "checkIsHavePower/checkCompany.mvc?userId=";

    /**
     * 获取当日签到列表
     * entityId和processStepId 是需要前端在app中带上这两个参数
     */
    public String findUserOneDaySignList = getBaseUrl() + "sign/findUserOneDaySignList.mvc?userId=";

    /**
     *  考勤 传BYSelf值为1时才可以看到个人考勤
     */
    public String findUserSign = getBaseUrl() + "table/findUserSign.mvc?userId=";

    /**
     * 判断搜索按钮是否显示
     */
    public String checkSearchPermission = getBaseUrl() + "table/getIsHaveAjaxProjectUser.mvc?userId=";

    /**
     * 根据人名自动搜索出相对结果
     */
    public String searchByName = getBaseUrl() + "table/ajaxProjectUser.mvc?userId=";


    /**
     * 检测外勤打卡按钮应该显示哪个
     */
    public String checkOutSideSignBtn = getBaseUrl() + "signMissions/showWhichButton.mvc?userId=";

    /**
     * 外勤打卡 上班
     * signAddress,signLongitude,signLatitude,userName,projectName,projectId
     */
    public String addSignMissionsIn = getBaseUrl() + "signMissions/addSignMissionsIn.mvc?userId=";

    /**
     * 外勤打卡 下班
     * signAddress,signLongitude,signLatitude,userName,projectName,projectId
     */
    public String addSignMissionsOut = getBaseUrl() + "signMissions/addSignMissionsOut.mvc?userId=";

    /**
     * 外勤清单页面
     */
    public String toAddSignMissions = getBaseUrl() +
            "signMissions/toAddSignMissions.mvc?userId=";

    /**
     * 获取项目列表
     */
    public String getProjectList = getBaseUrl() + "common/autoCompleteSearchProjectByJson.mvc?userId=";

    /**
     * 上传在项目下的位置信息
     * addressName,longitude, latitude,contextType
     */
    public String uploadProjectLatLng = getBaseUrl() + "signUpload/addSignUpload.mvc?userId=";


    /**
     * 获取数据处理按钮是否显示
     */
    public String getIsHaveEditAttendance = getBaseUrl() + "table/getIsHaveEditAttendance.mvc?userId=";


    /**
     * 根据考勤Id获取考勤异常信息
     */
    public String getExceptionByTableId = getBaseUrl() + "table/getExceptionByTableId.mvc?userId=";


    /**
     * 获取个人修改考勤的时候选择的公司
     */
    public String getExceptionCompany = getBaseUrl() + "table/getPermissionCompany.mvc?userId=";


    /**
     * 获取个人修改考勤的时候选择的项目
     */
    public String getExceptionProject = getBaseUrl() + "table/getPermissionProject.mvc?userId=";

    /**
     * 获取对应项目每天的上下班时间
     *  getWorkTimeByProjectId .mvc
     *  @Param time projectId
     */
    public String getWorkTimeByProjectId = getBaseUrl() + "table/getWorkTimeByProjectId.mvc?userId=";

    /**
     * 提交异常修改结果
     */
    public String submitRemark = getBaseUrl() + "table/getEditExceptionByTableId.mvc?userId=";


    /**
     * Field initialisers run before this empty body, so every URL field already holds its full
     * prefix when construction ends. The application context must be reachable from
     * MainApplication by then, because the base-URL lookups need it.
     */
    public IP() {

    }

    public String getBaseUrl(){
        // Paths are appended directly with no leading slash, so the stored base must end in "/". A
        // base ending in "/app/" gives "/app/sign/addSign.mvc?userId=". If this returns null,
        // concatenation puts the text "null" in front of the path.
        return SharedPreferencesUtil.getString(MainApplication.getAppContext(),"url");
    }

    public String getH5BaseUrl(){
        // Same rules as getBaseUrl, but for the "h5Url" key, which only the three H5 sign page
        // fields use.
        return SharedPreferencesUtil.getString(MainApplication.getAppContext(),"h5Url");
    }

    /**
     * These getters return the values captured at construction, not a fresh read. To pick up a
     * changed base URL, create a new IP.
     */
    public String getToAddSign() {
        return toAddSign;
    }

    public String getSignTeamDetail() {
        return signTeamDetail;
    }

    public String getSignRecordDetail() {
        return signRecordDetail;
    }

    public String getSignRemind() {
        return signRemind;
    }

    public String getAddSign() {
        return addSign;
    }

    public String getFindUserTable() {
        return findUserTable;
    }

    public String getFindUserOneDaySignList() {
        return findUserOneDaySignList;
    }

    public String getFindUserSign() {
        return findUserSign;
    }

    public String getCheckSearchPermission() {
        return checkSearchPermission;
    }

    public String getSearchByName() {
        return searchByName;
    }

    public String getCheckOutSideSignBtn() {
        return checkOutSideSignBtn;
    }

    public String getAddSignMissionsIn() {
        return addSignMissionsIn;
    }

    public String getAddSignMissionsOut() {
        return addSignMissionsOut;
    }

    public String getToAddSignMissions() {
        return toAddSignMissions;
    }

    /**
     * The doubled "get" prefix comes from the field name itself starting with "get". The same
     * holds for the other get-prefixed fields below.
     */
    public String getGetProjectList() {
        return getProjectList;
    }

    public String getUploadProjectLatLng() {
        return uploadProjectLatLng;
    }

    public String getGetIsHaveEditAttendance() {
        return getIsHaveEditAttendance;
    }

    public String getGetExceptionByTableId() {
        return getExceptionByTableId;
    }

    public String getGetExceptionCompany() {
        return getExceptionCompany;
    }

    public String getGetExceptionProject() {
        return getExceptionProject;
    }

    public String getGetWorkTimeByProjectId() {
        return getWorkTimeByProjectId;
    }

    public String getSubmitRemark() {
        return submitRemark;
    }

    public String getCheckIsHaveTablePower() {
        return checkIsHaveTablePower;
    }
}
