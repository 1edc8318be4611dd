package com.teldaro.guesthouse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignCalenderInfo implements Serializable {

    public int id;
    public String date; //日期
    /**
     * May hold several codes for one day. It is null until assigned, while tags starts empty.
     */
    public int[] point; //标记的颜色 1表示出勤情况 红色 2（表示加班情况 蓝色 3表示外勤 橙色 4表示兼职非兼职 绿色
    public String type; // 2：按时间；3：按字母
    public List<String> tags = new ArrayList<>();

}
