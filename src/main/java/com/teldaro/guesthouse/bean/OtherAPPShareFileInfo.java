/*
 * A holder for a shared file's location and name, with public fields as well as accessors. Being
 * Serializable, it can go into an Intent or Bundle as is; SharedPreferencesUtil also stores and
 * reads it as JSON.
 */
package com.teldaro.guesthouse.bean;

import java.io.Serializable;

/**
 * A file another app opened with this one. It is posted on EventBus, and CommonModule forwards
 * fileUrl and fileName to JS.
 */
public class OtherAPPShareFileInfo implements Serializable {

    public String fileUrl; //文件路径
    public String fileName; //文件名称

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
