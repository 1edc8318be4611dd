/*
 * Serializable attendance payload: a result code and message wrap a Data holder that pairs the
 * user's name with one CalendarInfo entry per day.
 */
package com.teldaro.guesthouse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceInfo implements Serializable {

    /**
     * Created eagerly, so data.calendarInfos can be read without a null check unless a new Data
     * object replaces it.
     */
    public AttendanceInfo.Data data = new Data();
    public String result; //0 成功
    public String msg; //消息说明

    public class Data implements Serializable {

        public List<CalendarInfo> calendarInfos = new ArrayList<>();
        public String userName;
    }


    /**
     * Inner, non-static class, so each instance is tied to an enclosing AttendanceInfo and needs
     * one to be created.
     */
    public class CalendarInfo implements Serializable {

        public List<String> tags = new ArrayList<>();
        public Calendar calendar;
        public String abnormalRemark; //异常说明
        public String periodTime; //1-7
        public String schedulingWork; //是否排班
        public String signInAddress; //签到地址
        public String signInDate; //签到时间（只有时间）、
        public String signOutAddress; //签退地址
        public String signOutDate; //签退时间（只有时间）
        public String signState; //签到类型（0,1,2,3,4,5） （未安排考勤，无刷卡记录）（未指定记录，专有名词：无效）（未标注记录，无刷卡记录）（迟到记录）（早退记录）（正常记录）
    }


}
