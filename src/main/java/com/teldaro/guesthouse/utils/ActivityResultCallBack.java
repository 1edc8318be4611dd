/*
 * An activity implements this callback to receive either a list of selected photos or a single
 * string result.
 */
package com.teldaro.guesthouse.utils;

import cn.hj.albumlib.photo.bean.ImageItem;

import java.util.ArrayList;

/**
 * activity内的函数接收回调时，需要实现下列方法
 */
public interface ActivityResultCallBack {

    void onSelectPhoto(ArrayList<ImageItem> list);

    void onStringResult(String string);
}
