/*
 * File listing result made of a status code, a message, a sort type and the FileItem entries.
 */
package com.teldaro.guesthouse.bean;

import java.util.List;

public class FileInfo {
    public String result; //0 成功
    public String msg; //消息说明
    public String type; // 2：按时间；3：按字母
    /**
     * Unlike the other fields, this list is not initialised and stays null until assigned.
     */
    public List<FileItem> fileItems;


    public class FileItem {
        public String path;	//图片路径
        public String name;	//图片名称
        public String size;	//图片大小
        public String type;	//图片类型
        public String addDate;	//添加时间
        public String modifiedDate;	//修改时间
        public boolean isSelected;
        public String originalPath;	//图片大文件路径

    }
}
