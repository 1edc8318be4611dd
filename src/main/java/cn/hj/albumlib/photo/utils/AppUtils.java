/*
 * Reads image rows from the external media store and turns them into bucket summaries, per-bucket
 * image lists or grouped albums, and every query except the single-bucket list keeps only files
 * over 5120 bytes. It also re-encodes large images into a JPEG cache named by an MD5 hex digest of
 * the source path, and picks an app cache folder. The methods are static and share no state; each
 * query method opens its own cursor, walks its rows once and closes the cursor before returning.
 */
package cn.hj.albumlib.photo.utils;

import static android.provider.MediaStore.Images.Media.*;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cn.hj.albumlib.photo.bean.AlbumInfo;
import cn.hj.albumlib.photo.bean.BucketInfo;
import cn.hj.albumlib.photo.bean.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AppUtils {

	/**
	 * 获取相册列表
	 * 
	 * @param context
	 * @param autoFilterPath
	 * @return
	 */
	public static List<BucketInfo> getBucketList(Context context,
			String autoFilterPath) {
		// Groups rows by bucket id, one BucketInfo per kept bucket, whose count grows with each
		// further row of that bucket. Because rows come newest modified first, firstPhotoPath is
		// taken from the most recent row that created the entry.
		Map<String, BucketInfo> bucketMap = new HashMap<String, BucketInfo>();

		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = { _ID, BUCKET_ID, DATA, BUCKET_DISPLAY_NAME };
		String order = DATE_MODIFIED + "  desc";
		String selection = SIZE + " > 5120";
		Cursor cursor = contentResolver.query(EXTERNAL_CONTENT_URI, projection,
				selection, null, order);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(DATA));
				String bucketName = cursor.getString(cursor
						.getColumnIndexOrThrow(BUCKET_DISPLAY_NAME));
				String bucketId = cursor.getString(cursor
						.getColumnIndexOrThrow(BUCKET_ID));
				BucketInfo photoInfo = bucketMap.get(bucketId);
				if (photoInfo == null) {
					photoInfo = new BucketInfo();
					photoInfo.bucketName = bucketName;
					photoInfo.bucketId = bucketId;
					photoInfo.photoCount = 1;
					photoInfo.firstPhotoPath = path;
				} else {
					photoInfo.photoCount++;
				}
				// Keeps the bucket only when its path does not start with autoFilterPath. A null
				// or empty autoFilterPath filters nothing out.
				if (TextUtils.isEmpty(autoFilterPath) || path.indexOf(autoFilterPath) != 0) {// 不属于自动筛选出来的文件夹

					bucketMap.put(bucketId, photoInfo);

				}

			} while (cursor.moveToNext());
		}
		// HashMap iteration order is unspecified, so the returned buckets come in no particular
		// order rather than by date.
		List<BucketInfo> bucketList = new ArrayList<BucketInfo>();
		Iterator<Entry<String, BucketInfo>> iterator = bucketMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, BucketInfo> entry = iterator.next();
			bucketList.add(entry.getValue());
		}
		if (cursor != null) {
			cursor.close();
		}
		return bucketList;
	}

	/**
	 * Lists images newest modified first, from one bucket or, when bucketId is null, from every
	 * bucket. An image is marked selected when some item in selectImageItems has the same bucket
	 * id and path. The whole selected list is scanned for every row, and a null list leaves all
	 * images unselected.
	 */
	public static ArrayList<ImageItem> getAlbumInfoByBucketId(Context context,
			String bucketId, ArrayList<ImageItem> selectImageItems) {
		ArrayList<ImageItem> infos = new ArrayList<ImageItem>();
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = { _ID, BUCKET_ID, DATA, DISPLAY_NAME, SIZE };
		// The bucket condition and its argument are added under the same null test, so the
		// placeholder count always matches the argument array.
		Cursor cursor = contentResolver.query(EXTERNAL_CONTENT_URI, projection,
				SIZE + " > 5120"
						+ (bucketId == null ? "" : " and " + BUCKET_ID + " = ?"),
				bucketId == null ? null : new String[] { bucketId },
				DATE_MODIFIED + "  desc");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(DISPLAY_NAME));// 获取图片的名称
				String path = cursor.getString(cursor.getColumnIndexOrThrow(DATA));// 获取图片的路径
				String size = cursor.getString(cursor.getColumnIndexOrThrow(SIZE));// 获取图片的文件大小
				String rowBucketId = cursor.getString(cursor
						.getColumnIndexOrThrow(BUCKET_ID));
				ImageItem image = new ImageItem();
				image.size = size;
				boolean selected = false;
				if (selectImageItems != null) {
					for (int i = 0; i < selectImageItems.size(); i++) {
						ImageItem imageitem = selectImageItems.get(i);
						// Compares with the row's bucket, so a null bucketId (every image) still
						// marks the passed items, and an item without a bucket matches none.
						if (rowBucketId.equals(imageitem.bucketId)
								&& imageitem.path.equals(path)) {
							selected = true;
						}
					}
				}
				image.isSelected = selected;

				image.path = path;
				image.name = name;
				image.bucketId = rowBucketId;
				infos.add(image);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return infos;
	}

	/**
	 * Builds one AlbumInfo per bucket holding its images, skipping images whose parent folder
	 * equals dirPath; a null dirPath is compared as the empty string. Buckets left with no images
	 * are dropped, and the map gives the result no fixed order.
	 */
	public static List<AlbumInfo> getAlbumInfo(Context context, String dirPath) {
		Map<String, AlbumInfo> albumMap = new HashMap<String, AlbumInfo>();

		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = { _ID, BUCKET_ID, PICASA_ID, DATA, DISPLAY_NAME,
				TITLE, SIZE, BUCKET_DISPLAY_NAME };
		String selection = SIZE + " > 5120";
		Cursor cursor = contentResolver.query(EXTERNAL_CONTENT_URI, projection,
				selection, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(DISPLAY_NAME));// 获取图片的名称
				String path = cursor.getString(cursor.getColumnIndexOrThrow(DATA));// 获取图片的路径
				String size = cursor.getString(cursor.getColumnIndexOrThrow(SIZE));// 获取图片的文件大小
				String bucketName = cursor.getString(cursor
						.getColumnIndexOrThrow(BUCKET_DISPLAY_NAME));
				String bucketId = cursor.getString(cursor
						.getColumnIndexOrThrow(BUCKET_ID));
				AlbumInfo photoInfo = albumMap.get(bucketId);
				if (photoInfo == null) {
					photoInfo = new AlbumInfo();
					photoInfo.imageItems = new ArrayList<ImageItem>();
					photoInfo.bucketName = bucketName;
					photoInfo.bucketId = bucketId;
					albumMap.put(bucketId, photoInfo);
				}
				ImageItem image = new ImageItem();
				image.size = size;
				image.isSelected = false;
				image.path = path;
				image.name = name;
				// The parent path is the path with "/name" removed, e.g. "/sdcard/DCIM/a.jpg" with
				// name "a.jpg" gives "/sdcard/DCIM"; String.replace removes every occurrence, not
				// only the trailing one.
				String parentPath = path.replace("/" + name, "");
				if (!parentPath.equals(dirPath == null ? "" : dirPath)) {

					photoInfo.imageItems.add(image);

				}

			} while (cursor.moveToNext());
		}
		List<AlbumInfo> bucketList = new ArrayList<AlbumInfo>();
		Iterator<java.util.Map.Entry<String, AlbumInfo>> iterator = albumMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, AlbumInfo> entry = iterator.next();
			AlbumInfo photoInfo = entry.getValue();
			if (photoInfo.imageItems != null && photoInfo.imageItems.size() > 0) {
				// The query passed no sort order, so each album lists its images in the reverse of
				// the provider's row order.
				Collections.reverse(photoInfo.imageItems);// 逆序列表
				bucketList.add(photoInfo);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return bucketList;
	}

	/**
	 * 得到图片集
	 * 
	 * @param context
	 * @param bucketId
	 */
	public static ArrayList<ImageItem> getImageItems(Context context,
			String bucketId) {
		// Returns every image of one bucket with no size filter, in the reverse of the provider's
		// row order, all unselected. String.valueOf turns a null bucketId into the text "null" for
		// the query argument.
		ArrayList<ImageItem> infos = new ArrayList<ImageItem>();

		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = { _ID, BUCKET_ID, DATA, DISPLAY_NAME, TITLE, SIZE };
		String selection = BUCKET_ID + " = ?";
		Cursor cursor = contentResolver.query(EXTERNAL_CONTENT_URI, projection,
				selection, new String[] { String.valueOf(bucketId) }, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow(DISPLAY_NAME));// 获取图片的名称
				String path = cursor.getString(cursor.getColumnIndexOrThrow(DATA));// 获取图片的路径
				String size = cursor.getString(cursor.getColumnIndexOrThrow(SIZE));// 获取图片的文件大小

				ImageItem image = new ImageItem();
				image.size = size;
				image.isSelected = false;
				image.path = path;
				image.name = name;
				infos.add(image);
			} while (cursor.moveToNext());
		}
		Collections.reverse(infos);
		if (cursor != null) {
			cursor.close();
		}
		return infos;
	}

	/**
	 * 将图片压缩，不超过100K不压缩，超过100K压缩
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String revitionImageSize(String filePath) throws IOException {
		// Files up to 100 KiB (102400 bytes), and larger ones that do not decode, are returned
		// unchanged. Larger images are re-encoded as JPEG into this folder, and the new path is
		// returned.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/aihf/cache/img");
		// If the folder cannot be made, the FileOutputStream below throws FileNotFoundException,
		// an IOException that the method passes on to its caller.
		if (!dir.exists()) {
			dir.mkdirs();// 创建目录
		}

		File file = new File(filePath);
		if (file.length() > 100 * 1024) {// 大于100K，压缩
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(file));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into outWidth and outHeight without
			// allocating pixels; the stream is then consumed, so a fresh stream is opened for the
			// real decode.
			options.inJustDecodeBounds = true;
			Bitmap b = null;
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			// The longer side picks the branch: wide images are written at JPEG quality 90, tall
			// or square ones at 80.
			if (options.outWidth > options.outHeight) {// 宽图
				int size = 0;
				// Finds the smallest shift that brings the long side to 640 or less; e.g. width
				// 3000 gives 1500, 750, 375, so size is 3 and inSampleSize 8, decoding about 375
				// pixels wide.
				while ((options.outWidth >> size) > 640) {
					size++;
				}

				// The cache name depends only on the source path, so compressing the same path
				// again overwrites the same file.
				File inputFile = new File(dir, md5(filePath) + ".jpg");
				in = new BufferedInputStream(new FileInputStream(file));
				FileOutputStream out = new FileOutputStream(inputFile);

				options.inSampleSize = (int) Math.pow(2, size);
				options.inJustDecodeBounds = false;
				b = BitmapFactory.decodeStream(in, null, options);
				if (b == null) {// 无法解码，原图返回，不留空的缓存文件
					in.close();
					out.close();
					inputFile.delete();
					return filePath;
				}
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);

				filePath = inputFile.getAbsolutePath();

				in.close();
				out.close();
			} else {// 长图
				int size = 0;
				while ((options.outHeight >> size) > 640) {
					size++;
				}

				File inputFile = new File(dir, md5(filePath) + ".jpg");
				in = new BufferedInputStream(new FileInputStream(file));
				FileOutputStream out = new FileOutputStream(inputFile);

				options.inSampleSize = (int) Math.pow(2, size);
				options.inJustDecodeBounds = false;
				b = BitmapFactory.decodeStream(in, null, options);
				if (b == null) {// 无法解码，原图返回，不留空的缓存文件
					in.close();
					out.close();
					inputFile.delete();
					return filePath;
				}
				b.compress(Bitmap.CompressFormat.JPEG, 80, out);

				filePath = inputFile.getAbsolutePath();

				in.close();
				out.close();
			}
			if (b != null)
				b.recycle();

		}
		return filePath;
	}

	/**
	 * Returns the external app cache folder when preferExternal is true and storage is mounted,
	 * otherwise the internal cache folder, and as a last resort a path built from the package
	 * name, created on the spot. Errors while reading the storage state count as not mounted.
	 */
	public static String getCacheDirectoryPath(Context context,
			boolean preferExternal) {
		File appCacheDir = null;
		String externalStorageState;
		try {
			externalStorageState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
			externalStorageState = "";
		} catch (IncompatibleClassChangeError e) {
			externalStorageState = "";
		}
		if (preferExternal
				&& Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			appCacheDir = context.getExternalCacheDir();
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName()
					+ "/cache/";
			appCacheDir = new File(cacheDirPath);
			appCacheDir.mkdirs();
		}
		return appCacheDir.getAbsolutePath();
	}

	/**
	 * @param input
	 * @return md5的字符串值转变 bytes2hex函数
	 */
	public static String md5(String input) {
		// Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
		// characters, or null when no MD5 provider exists.
		try {
			MessageDigest digest = MessageDigest.getInstance("md5");
			byte[] md5Bytes = digest.digest(input.getBytes());
			return bytes2hex(md5Bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将字节数组转为十六进制字符串
	 *
	 * @param mBytes
	 * @return 返回根据字节数组的值拼出的String
	 */
	public static String bytes2hex(byte[] bytes) {
		// Masking with 0xff turns a signed byte into 0 to 255 before formatting, and one-digit
		// results get a leading zero, so each byte gives exactly two characters; e.g. -1 gives
		// "ff" and 10 gives "0a". An empty array returns an empty string.
		StringBuilder sBuilder = new StringBuilder();
		for (byte b : bytes) {
			String temp = Integer.toHexString(b & 0xff);
			if (temp.length() == 1) {
				sBuilder.append("0");
			}
			sBuilder.append(temp);
		}
		return sBuilder.toString();
	}
}
