/*
 * Two project lists, company projects and remark-submitted projects, where each item carries its
 * own isSelected flag for choice state.
 */
package com.teldaro.guesthouse.bean;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfo {
    /**
     * Both lists start empty rather than null, so they can be iterated before any data arrives.
     */
    public List<ProjectDetail> list = new ArrayList<>();
    public List<RemarkProjectDetail> jsonProject = new ArrayList<>();

    public class ProjectDetail {
        public boolean isSelected;
        public String companyProjectName; //公司项目名称
        public String id; //项目的Id

    }

    public class RemarkProjectDetail {
        public boolean isSelected;
        public String projectName; //第三方提交项目申请成功后的项目名称
        public String projectId; //第三方提交项目申请成功后的项目Id
    }
}
