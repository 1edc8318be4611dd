package com.teldaro.guesthouse.bean;

/**
 * Plain field holder. The date and time are kept as strings and are not parsed here.
 */
public class OutSideSignInfo {
    public String result; //0 成功
    public String date; //日期
    public String realName; //用户名
    public String signUser; //考勤用户Id
    public String signTime; //签到时间
    public String mapAddress; //具体地址
}
