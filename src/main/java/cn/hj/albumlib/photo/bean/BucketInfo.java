/*
 * Summarises one album for the list: its name, id, photo count and cover path.
 */
package cn.hj.albumlib.photo.bean;

/**
 * One album (media store bucket) in the album list.
 */
public class BucketInfo {
    public String bucketName; //相册名称
    public String bucketId; //相册id
    public int photoCount; //图片数量
    public String firstPhotoPath; //封面图片路径
}
