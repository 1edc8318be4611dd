/*
 * List of selectable users, each with a display name, a numeric id and an isSelected flag; the
 * list starts empty.
 */
package com.teldaro.guesthouse.bean;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    public List<UserDetail> jsonUserList = new ArrayList<>();

    public class UserDetail {
        public boolean isSelected;
        public String realName; //第三方提交项目申请成功后的人名
        public int userId;
    }
}
