package com.teldaro.guesthouse.bean;

import java.io.Serializable;

/**
 * Serializable. All fields are strings, so times and dates are not parsed here.
 */
public class SignOneDayInfo implements Serializable {
    public String sinTimeInAddress; //签到地址
    public String sinTimeOutAddress; //签退地址
    public String sinTimeIn; //签到时间
    public String sinTimeOut; //签退时间
    public String checkDate; //日期
    public String exceptionRemak; //异常说明
    public String KQMS; //考勤描述
    public String PB; //排班
}
