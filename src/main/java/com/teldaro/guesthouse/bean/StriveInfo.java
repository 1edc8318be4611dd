/*
 * Bean with private fields and getter/setter pairs that hold whether the content exists, its copy
 * text and its article body.
 */
package com.teldaro.guesthouse.bean;

public class StriveInfo {

    private boolean isExistence; //是否存在
    private String copyWriting; //文案
    private String striveArticle; //正文

    public StriveInfo() {
    }

    /**
     * Sets all three fields at once, whereas the no-argument constructor leaves both strings null
     * and the flag false.
     */
    public StriveInfo(boolean isExistence, String copyWriting, String striveArticle) {
        this.isExistence = isExistence;
        this.copyWriting = copyWriting;
        this.striveArticle = striveArticle;
    }

    /**
     * The boolean getter takes its name from the field isExistence and adds the is prefix a second
     * time.
     */
    public boolean isIsExistence() {
        return isExistence;
    }

    public void setIsExistence(boolean isExistence) {
        this.isExistence = isExistence;
    }

    public String getCopyWriting() {
        return copyWriting;
    }

    public void setCopyWriting(String copyWriting) {
        this.copyWriting = copyWriting;
    }

    public String getStriveArticle() {
        return striveArticle;
    }

    public void setStriveArticle(String striveArticle) {
        this.striveArticle = striveArticle;
    }


}
