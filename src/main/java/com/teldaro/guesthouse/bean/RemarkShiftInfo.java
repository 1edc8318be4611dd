/*
 * String fields for one shift exception remark: type and text, leave type and half-day flag,
 * overtime time, and the company and project for time off in lieu, each given as an id and a name.
 */
package com.teldaro.guesthouse.bean;

public class RemarkShiftInfo {
    public String tableId;
    public String exceptionType; //异常类型
    public String exceptionRemak; //异常说明
    public String isHalf; //是否半天
    public String restType; //请假类型
    public String workTime;  //加班时间
    public String workCompanyId; //调休到的公司Id
    public String workCompanyName;
    public String workProjectId; //调休到的项目Id
    public String workProjectName;
    public String exceptionReworkCompanyIdmak; //原上班公司时间说明
     public String scheduleWorkTimeId; //日期

}
