/*
 * Sign-in configuration: the id of the address in use, the wifi-only flag, which home-page sign
 * buttons to show, and the list of allowed sign addresses.
 */
package com.teldaro.guesthouse.bean;

import java.util.ArrayList;
import java.util.List;

public class SignAddressInfo {

    public int count;
    public int defaltSignProject; //当前签到的地址Id
    public int isWifiSign; //是否强制wifi签到
    public boolean isShowSignIn; //首页是否显示签到
    public boolean isShowSignOut; //首页是否显示签退
    public List<SignAddressDetail> signProjectList = new ArrayList<>();

    /**
     * One sign location, described by wifi name and MAC addresses or by latitude, longitude and
     * standard distance, with every value held as a string.
     */
    public class SignAddressDetail {
        public boolean isSelected;
        public int id;
        public String projectId; //项目的Id
        public String projectName;
        public String wifiName; //wifi名称
        public String mac; //mac地址
        public String[] macList; //集合的mac地址
        public String isWIFI; // 0不是wifi 1 是
        public String address; //地址
        public String latitude; //纬度
        public String longitude; //经度
        public String remark; //备注
        public String isDeleted; // 0 在使用
        public String strEreatedTime; //创建时间
        public String createdId;
        public String createdName;
        public String modId; //修改id
        public String standardDistance; //标准距离
    }
}
