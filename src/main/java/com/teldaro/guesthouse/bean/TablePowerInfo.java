/*
 * Fields absent from the reply stay false, which hides the entry.
 */
package com.teldaro.guesthouse.bean;

/**
 * Answer of checkCompany.mvc, parsed by Gson: the calendar entry is shown only when both are true.
 */
public class TablePowerInfo {
    public boolean isSuccess; //请求是否成功
    public boolean isShow; //是否显示班表入口
}
