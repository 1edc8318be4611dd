/*
 * A plain holder for one found file. Every field is a string set through its setter with no
 * checks, so the date and size arrive already formatted for display and compare only as text.
 */
package com.teldaro.guesthouse.bean;

/**
 * A local office/PDF file found by DocumentUtil.doSearch.
 */
public class AddFileInfo {

    private String name; //文件名称
    private String path; //绝对路径
    private String fileExt; //扩展名，带点，小写
    private String time; //修改日期 yyyy-MM-dd
    private String size; //可读的文件大小

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
