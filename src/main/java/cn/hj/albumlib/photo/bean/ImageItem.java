/*
 * Describes one image; isSelected carries its pick state through the grid and through intent
 * extras.
 */
package cn.hj.albumlib.photo.bean;

import java.io.Serializable;

/**
 * One image of the media store. Serializable so lists of it travel in intent extras.
 */
public class ImageItem implements Serializable {
    public String path; //图片路径
    public String name; //图片名称
    public String size; //文件大小（字节数的文本）
    public String bucketId; //所在相册的id
    public boolean isSelected;
}
