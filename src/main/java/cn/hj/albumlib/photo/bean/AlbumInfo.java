/*
 * Holds one album's name and id together with the ImageItems found in it.
 */
package cn.hj.albumlib.photo.bean;

import java.util.ArrayList;

/**
 * One album together with its images.
 */
public class AlbumInfo {
    public String bucketName; //相册名称
    public String bucketId; //相册id
    public ArrayList<ImageItem> imageItems; //相册里的图片
}
