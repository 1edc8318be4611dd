/*
 * Shrinks an image file for reuse. compressImage decodes it with a sample size that grows with
 * file size, then re-encodes it as JPEG at falling quality until it is near 500 KB. It writes the
 * result to an app-private cache folder, named by the md5 of the source path, and returns that
 * file's path, or the original path when decoding or writing fails. md5 and bytes2hex build the
 * lowercase hex file name.
 */
package com.teldaro.guesthouse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片处理工具类
 */
public class PictureUtils {
    /**
     * 不超过2M不缩放，超过则按每2M增加1倍采样比例进行缩放，然后再通过质量压缩到500k以内
     * @param path
     * @param context
     */
    public static String compressImage(String path, Context context) {
        String targetPath = "";
        // The folder sits under getFilesDir, in private internal storage. mkdirs creates any
        // missing parents, and its result is not checked.
        File cacheFile = new File(context.getFilesDir().getAbsolutePath() + "/aihf/cache/img");
        if(!cacheFile.exists()){
            cacheFile.mkdirs();
        }
        File file = new File(path);
        // 获取图片压缩比例
        int scaleFactor = 0;
        // scaleFactor is the file size divided by 2 MB, truncated. A 5 MB file gives 2, so
        // inSampleSize is 3, which the decoder rounds down to the power of two 2. Files up to 2 MB
        // keep 0 and load at full size.
        if(file.length()>1024*1024*2){
            // 设置压缩比
            scaleFactor = (int) (1* file.length()*1.f/(1024*1024*2));
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleFactor + 1;
        Bitmap bit = BitmapFactory.decodeFile(path, options);
        // A file that does not decode is returned as it is, as when writing fails.
        if (bit == null) {
            return file.getAbsolutePath();
        }

        long lengthbmp = 0;
        // 降低图片质量直到不超过500k
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode is at quality 100. If that already fits, the loop is skipped and these
        // bytes are written.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        lengthbmp = bytes.length;
        // 每次递减 10 个质量
        int qualityIndex = 100;
        // Quality drops by 10 per pass until the integer kilobyte count is at most 500, or quality
        // reaches 0. Because of the truncating division, output up to 500 × 1024 + 1023 bytes
        // passes.
        while(lengthbmp/1024>500&&qualityIndex>0){
            qualityIndex-=10;
            baos.reset();
            bit.compress(Bitmap.CompressFormat.JPEG, qualityIndex, baos);
            bytes = baos.toByteArray();
            lengthbmp = bytes.length;
        }
        // The same source path always maps to the same file name, so compressing a path again
        // overwrites the earlier output.
        File bitFile = new File(cacheFile, md5(path)+".jpg");
        try (FileOutputStream fos = new FileOutputStream(bitFile)) {
            baos.writeTo(fos);
            targetPath = bitFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, the original uncompressed file's path is returned instead.
            targetPath = file.getAbsolutePath();
        }
        return targetPath;
    }

    public static String md5(String data){

        try {
            // Computes MD5 over the string's bytes in the platform default charset. Algorithm name
            // lookup is case-insensitive, so "md5" resolves.
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] rs = digest.digest(data.getBytes());
            return bytes2hex(rs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节数组转换为16进制字符串
     * @param bytes
     * @return
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte b : bytes) {
            // 将每个字节与0xFF进行与运算，然后借助于Integer转换为16进制

            tmp = Integer.toHexString(0xFF & b);
            if (tmp.length() == 1) {// 每个字节8位，转为16进制需补足2位
                tmp = "0" + tmp;
            }
            sb.append(tmp);
        }

        return sb.toString();

    }
}
