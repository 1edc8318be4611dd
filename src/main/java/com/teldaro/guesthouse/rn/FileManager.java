/*
 * Exposes MediaStore queries to React Native as a native module. The @ReactMethod entry points
 * turn JS arguments into path-suffix and MIME filters and call one of the query builders. Each
 * builder packs cursor rows into a FileInfo, keeping only rows whose path is an existing regular
 * file of non-zero size. The result goes back to JS as a Gson JSON string through the Promise. The
 * image query behind getPictures2 also swaps each path for a downscaled JPEG copy in cacheDir,
 * named by the MD5 of the source path, so later queries can reuse the copy.
 */
package com.teldaro.guesthouse.rn;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.teldaro.guesthouse.bean.FileInfo;
import com.teldaro.guesthouse.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileManager extends ReactContextBaseJavaModule {
  /**
   * Set from the ReactApplicationContext in the constructor. The query helpers receive it as a
   * parameter and use only its ContentResolver.
   */
  private Context context;

  private static final int WHAT_PICTRUE = 1;

  /**
   * Holds the downscaled JPEG copies. checkFileSize, revitionImageSize and compressBitmap all name
   * files here md5(sourcePath) + ".jpg", so one source path maps to exactly one cache file, which
   * later calls reuse or overwrite.
   */
  public File cacheDir;

  public FileManager(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;

    // 获取缓存路径
    cacheDir =
        new File(
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/aihf/cache/img");
    // Later writes depend on this directory. If it cannot be created, the FileOutputStream in
    // revitionImageSize or compressBitmap throws, and checkFileSize and compressBitmap catch the
    // error and keep the source path.
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
  }

  /**
   * Emits through RCTDeviceEventEmitter, so JS receives the value by listening on the same event
   * name.
   */
  private void sendEvent(String name, Object value) {
    // 向 RN 端发送事件
    ReactApplicationContext ctx = getReactApplicationContext();
    ctx
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(name, value);
  }

  /**
   * Returns the newest images from getAlbumInfos(context) on the thread that invokes the method.
   * Paths stay as MediaStore reports them, with no cache copy and no size threshold.
   */
  @ReactMethod
  public void getPictures(Promise promise) {
    long t = System.currentTimeMillis();
    FileInfo fileInfo = getAlbumInfos(context);
    Gson gson = new Gson();
    String result = gson.toJson(fileInfo);
    // The elapsed time is only logged. The promise gets the JSON text, not a structured map, so JS
    // must parse it.
    LogUtils.i("查询图片时间:" + (System.currentTimeMillis() - t));

    promise.resolve(result);
  }

  /**
   * Starts a new thread per call. The map may carry page (0-based) and pageSize, and paging
   * applies only when both keys are present. Each kept path is replaced by the result of
   * checkFileSize.
   */
  @ReactMethod
  public void getPictures2(final ReadableMap map, final Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        long t = System.currentTimeMillis();
        // Image decoding and cache writes for every row of the page run on this thread, so the
        // promise resolves only after the whole page has been processed.
        FileInfo fileInfo = getAlbumInfos(context, map);
        Gson gson = new Gson();
        String result = gson.toJson(fileInfo);
        LogUtils.i("查询图片时间:" + (System.currentTimeMillis() - t));
        promise.resolve(result);
      }
    }).start();
  }

  /**
   * The empty nameFilters array is not null, but its loop adds nothing. The selection is therefore
   * only the MIME group: (MIME_TYPE = ? OR MIME_TYPE = ? OR MIME_TYPE = ?) with the three listed
   * types as arguments.
   */
  @ReactMethod
  public void getVideos(Promise promise) {
    long t = System.currentTimeMillis();
    FileInfo fileInfo = getSpecificTypeOfFile(context,
        new String[]{},
        new String[]{"video/3gpp", "video/mp4", "video/mpeg"}, false, "video");
    Gson gson = new Gson();
    String result = gson.toJson(fileInfo);
    LogUtils.i("查询视频时间:" + (System.currentTimeMillis() - t));
    promise.resolve(result);
  }

  /**
   * extras and type are comma-separated lists, and an empty string means no filter of that kind.
   * For example, extras ".pdf,.doc" becomes the suffix filters [".pdf", ".doc"]. category is only
   * copied into FileInfo.type.
   */
  @ReactMethod
  public void getFiles(String extras, String type, String category, Promise promise) {
    String[] nameFilters = null;
    String[] mimeTypeFilters = null;
    if (!extras.equals("")) {
      nameFilters = extras.split(",");
    }
    if (!type.equals("")) {
      mimeTypeFilters = type.split(",");
    }
    long t = System.currentTimeMillis();
    // equalWhole is false, so a row matching either the suffix group or the MIME group is listed.
    FileInfo fileInfo = getSpecificTypeOfFile(context,
        nameFilters,
        mimeTypeFilters, false, category);
    Gson gson = new Gson();
    String result = gson.toJson(fileInfo);
    LogUtils.i("查询视频时间:" + (System.currentTimeMillis() - t));
    promise.resolve(result);
  }

  /**
   * Uses the same filters as getFiles, one page at a time. pageIndex is 0-based, so pageIndex 2
   * with pageSize 20 asks for rows 40 to 59 in newest-first order.
   */
  @ReactMethod
  public void getFilesByPaging(String extras, String type, String category, int pageIndex, int pageSize, Promise promise) {
    String[] nameFilters = null;
    String[] mimeTypeFilters = null;
    if (!extras.equals("")) {
      nameFilters = extras.split(",");
    }
    if (!type.equals("")) {
      mimeTypeFilters = type.split(",");
    }
    long t = System.currentTimeMillis();
    FileInfo fileInfo = getSpecificTypeOfFile(context,
        nameFilters,
        mimeTypeFilters, false, category, pageIndex, pageSize);
    Gson gson = new Gson();
    String result = gson.toJson(fileInfo);
    LogUtils.i("查询视频时间:" + (System.currentTimeMillis() - t));
    promise.resolve(result);
  }

  /**
   * Unlike extras, type is always split. An empty type gives [""], so the query asks for MIME_TYPE
   * equal to the empty string instead of dropping the MIME filter.
   */
  @ReactMethod
  public void getVideoBy(String extras, String type, Promise promise) {
    String[] nameFilters = extras.equals("") ? null : extras.split(",");
    String[] mimeTypeFilters = type.split(",");
    long t = System.currentTimeMillis();
    FileInfo fileInfo = getSpecificTypeOfFile(context,
        nameFilters,
        mimeTypeFilters, false, "video");
    Gson gson = new Gson();
    String result = gson.toJson(fileInfo);
    LogUtils.i("查询视频时间:" + (System.currentTimeMillis() - t));
    promise.resolve(result);
  }

  /**
   * 通过 nameFilters，mimeTypeFilters，过滤文件，包括 图片，视频，文件等不同类型的格式
   */
  public FileInfo getSpecificTypeOfFile(Context context, String[] nameFilters, String[] mimeTypeFilters, boolean equalWhole, String category) {
    // result and msg are fixed here and not changed afterwards. A query that finds nothing still
    // reports them, with an empty fileItems list.
    FileInfo fileInfo = new FileInfo();
    fileInfo.result = "10000";
    fileInfo.msg = "成功";
    fileInfo.type = category;
    fileInfo.fileItems = new ArrayList<FileInfo.FileItem>();

    // 设置Uri
    Uri uri = MediaStore.Files.getContentUri("external");

    // 查询的列
    String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED};
    // selection starts as an empty string so the += steps can append to it. The MIME loop tests
    // for this empty value to know whether a suffix group came first.
    String selection = "";
    List<String> selectionArgs = new ArrayList<String>();

    // 按路径结尾匹配，例如 .txt 表示以.txt为结尾的所有文件都会被选择出来
    if (nameFilters != null) {
      // Builds one parenthesised OR group with a LIKE placeholder per suffix. The leading % makes
      // each argument a suffix match, so ".txt" is sent as "%.txt". Because the values are bound
      // as arguments rather than spliced into the SQL, an "_" or "%" inside a filter still acts as
      // a LIKE wildcard.
      for (int i = 0; i < nameFilters.length; i++) {
        if (i == 0) {
          selection += "(";
        }
        if (i != 0) {
          selection += " OR ";
        }
        selection += MediaStore.Files.FileColumns.DATA + " LIKE ?";
        selectionArgs.add("%" + nameFilters[i]);

        if (i == nameFilters.length - 1) {
          selection += ")";
        }
      }
    }
    // 添加多个mimeTypes，mimeType需要使用 = 指定具体相同的值，而不能像 name 一样使用like
    if (mimeTypeFilters != null) {
      // The MIME group opens with a bare parenthesis when no suffix group came first; otherwise it
      // is joined with AND or OR. Trace with names [".txt"], types ["text/plain"] and equalWhole
      // false: the selection becomes (DATA LIKE ?) OR (MIME_TYPE = ?) with args ["%.txt",
      // "text/plain"].
      for (int i = 0; i < mimeTypeFilters.length; i++) {
        if (i == 0) {
          if (selection == null || selection.equals("")) {
            selection += "(";
          } else {
            // equalWhole 决定两组条件需同时满足还是满足其一即可
            if (equalWhole) {
              selection += " AND (";
            } else {
              selection += " OR (";
            }
          }
        }
        if (i != 0) {
          selection += " OR ";
        }
        selection += MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        selectionArgs.add(mimeTypeFilters[i]);
        if (i == mimeTypeFilters.length - 1) {
          selection += ")";
        }
      }
    }

    LogUtils.i("selection=" + selection);

    // The arguments go in the order their placeholders were appended: all suffixes first, then all
    // MIME types. The sort order names no direction, so SQL's ascending order applies.
    Cursor cursor = context.getContentResolver().query(
        uri,
        projection,
        selection,
        selectionArgs.toArray(new String[0]),
        MediaStore.Files.FileColumns.DATE_MODIFIED);

    // A null cursor returns the FileInfo built above, with an empty list, instead of failing.
    if (null == cursor) {
      return fileInfo;
    }

    // 移动到末尾，按修改时间倒序读取
    if (cursor.moveToLast()) {
      do {
        // FileItem is an inner class of FileInfo, so each item is created through the FileInfo
        // instance that will hold it.
        FileInfo.FileItem fileItem = fileInfo.new FileItem();
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        // When DISPLAY_NAME is null or empty, TITLE is used instead. TITLE is taken as it is and
        // may itself be empty.
        if (displayName == null || displayName.equals("")) {
          displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
        }
        fileItem.name = displayName;
        fileItem.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        // MediaStore stores these dates as seconds. They are read as strings and turned into
        // display text by formatDate.
        fileItem.addDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));
        fileItem.modifiedDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
        fileItem.type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        // The item keeps only display text such as "1.50KB"; the raw byte count is not stored.
        fileItem.size = getDataSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));

        File file = new File(fileItem.path);
        // Rows are kept only when the path is an existing regular file and the size string is not
        // "0". getDataSize returns "0" for zero, negative, unparsable and 1024 GB-or-larger sizes.
        if (file.exists() && file.isFile() && !fileItem.size.equals("0")) {
          fileInfo.fileItems.add(fileItem);
        }
      } while (cursor.moveToPrevious());
    }

    cursor.close();

    return fileInfo;
  }

  /**
   * 通过 nameFilters，mimeTypeFilters，过滤文件，包括 图片，视频，文件等不同类型的格式
   * page 从0开始的
   */
  public FileInfo getSpecificTypeOfFile(Context context, String[] nameFilters, String[] mimeTypeFilters, boolean equalWhole, String category, int pageIndex, int pageSize) {
    FileInfo fileInfo = new FileInfo();
    fileInfo.result = "10000";
    fileInfo.msg = "成功";
    fileInfo.type = category;
    fileInfo.fileItems = new ArrayList<FileInfo.FileItem>();

    // pageIndex is 0-based: pageSize 20 with pageIndex 3 gives " limit 20 offset 60". Both ints
    // are spliced directly into the sort-order text.
    String limit = " limit " + pageSize + " offset " + (pageSize * pageIndex);

    // 设置Uri
    Uri uri = MediaStore.Files.getContentUri("external");

    // 查询的列
    String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DATE_MODIFIED};
    String selection = "";
    List<String> selectionArgs = new ArrayList<String>();

    // 按路径结尾匹配，例如 .txt 表示以.txt为结尾的所有文件都会被选择出来
    if (nameFilters != null) {
      for (int i = 0; i < nameFilters.length; i++) {
        if (i == 0) {
          selection += "(";
        }
        if (i != 0) {
          selection += " OR ";
        }
        selection += MediaStore.Files.FileColumns.DATA + " LIKE ?";
        selectionArgs.add("%" + nameFilters[i]);

        if (i == nameFilters.length - 1) {
          selection += ")";
        }
      }
    }
    // 添加多个mimeTypes，mimeType需要使用 = 指定具体相同的值，而不能像 name 一样使用like
    if (mimeTypeFilters != null) {
      for (int i = 0; i < mimeTypeFilters.length; i++) {
        if (i == 0) {
          if (selection == null || selection.equals("")) {
            selection += "(";
          } else {
            // equalWhole 决定两组条件需同时满足还是满足其一即可
            if (equalWhole) {
              selection += " AND (";
            } else {
              selection += " OR (";
            }
          }
        }
        if (i != 0) {
          selection += " OR ";
        }
        selection += MediaStore.Files.FileColumns.MIME_TYPE + " = ?";
        selectionArgs.add(mimeTypeFilters[i]);
        if (i == mimeTypeFilters.length - 1) {
          selection += ")";
        }
      }
    }

    LogUtils.i("selection=" + selection);

    // The ContentResolver query has no separate limit argument, so the limit and offset ride on
    // the sort order. Rows are sorted by DATE_MODIFIED descending, so page 0 holds the
    // latest-modified matches, as the unpaged listing starts.
    String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC " + limit;

    Cursor cursor = context.getContentResolver().query(
        uri,
        projection,
        selection,
        selectionArgs.toArray(new String[0]),
        sortOrder);
    if (null == cursor) {
      return fileInfo;
    }

    // 按修改时间倒序读取
    if (cursor.moveToFirst()) {
      do {
        FileInfo.FileItem fileItem = fileInfo.new FileItem();
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        if (displayName == null || displayName.equals("")) {
          displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
        }
        fileItem.name = displayName;
        fileItem.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        fileItem.addDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));
        fileItem.modifiedDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
        fileItem.type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        fileItem.size = getDataSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));

        File file = new File(fileItem.path);
        // These checks run after the SQL limit, so a page can list fewer than pageSize items even
        // when later pages still have rows. Offsets count MediaStore rows, not listed items.
        if (file.exists() && file.isFile() && !fileItem.size.equals("0")) {
          fileInfo.fileItems.add(fileItem);
        }
      } while (cursor.moveToNext());
    }

    cursor.close();

    return fileInfo;
  }

  /**
   * Image-only listing with the offset fixed at 0, no size threshold and no cache copies. The
   * cursor starts before the first row, so moveToNext reads it in newest-first order.
   */
  private FileInfo getAlbumInfos(Context context) {
    FileInfo fileInfo = new FileInfo();
    fileInfo.result = "10000";
    fileInfo.msg = "成功";
    fileInfo.type = "img";
    fileInfo.fileItems = new ArrayList<FileInfo.FileItem>();

    ContentResolver resolver = context.getContentResolver();
    String[] projection = {
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE,
    };
    // 查询最近修改的 20 张图片
    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
        MediaStore.Images.Media.DATE_MODIFIED + " DESC " + " limit " + 20 + " offset " + (0));
    while (cursor.moveToNext()) {
      FileInfo.FileItem fileItem = fileInfo.new FileItem();
      String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
      if (displayName == null || displayName.equals("")) {
        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
      }
      fileItem.name = displayName;
      fileItem.addDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
      fileItem.modifiedDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
      fileItem.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      fileItem.type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
      fileItem.size = getDataSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
      File file = new File(fileItem.path);
      if (file.exists() && file.isFile() && !fileItem.size.equals("0")) {
        fileInfo.fileItems.add(fileItem);
      }
    }
    cursor.close();
    return fileInfo;
  }

  /**
   * 获取设备存储所有的图片信息
   */
  private FileInfo getAlbumInfos(Context context, ReadableMap rmap) {
    FileInfo fileInfo = new FileInfo();
    fileInfo.result = "10000";
    fileInfo.msg = "成功";
    fileInfo.type = "img";
    fileInfo.fileItems = new ArrayList<FileInfo.FileItem>();

    // With no map, or with either key missing, limit stays empty and every matching image comes
    // back in one list. For example, page 1 with pageSize 30 gives " limit 30 offset 30".
    String limit = "";
    if (rmap != null && rmap.hasKey("page") && rmap.hasKey("pageSize")) {
      limit = " limit " + rmap.getInt("pageSize") + " offset " + (rmap.getInt("page") * rmap.getInt("pageSize"));
    }

    ContentResolver resolver = context.getContentResolver();
    String[] projection = {
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE,
    };
    // 查询大于 5KB 的图片
    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.SIZE + " > 1024*5 " ,
        null,
        MediaStore.Images.Media.DATE_MODIFIED + " DESC " + limit);

    // The first row is read on its own, the same way as the rows after it.
    if (cursor.moveToFirst()) {
      {
        FileInfo.FileItem fileItem = fileInfo.new FileItem();
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        if (displayName == null || displayName.equals("")) {
          displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
        }
        fileItem.name = displayName;
        fileItem.addDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
        fileItem.modifiedDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
        // path is what JS displays: a cached JPEG copy for large images, or else the source path.
        // originalPath keeps the MediaStore path. size still describes the original file, not the
        // copy.
        fileItem.path = checkFileSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
        fileItem.originalPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        fileItem.type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
        fileItem.size = getDataSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));

        // The existence check is on fileItem.path, so for a compressed image it tests the cache
        // file rather than the source.
        File file = new File(fileItem.path);
        if (file.exists() && file.isFile() && !fileItem.size.equals("0")) {
          fileInfo.fileItems.add(fileItem);
        }
      }
    }

    // Continues from the row the block above read. For an empty cursor, both moves fail and the
    // list stays empty.
    while (cursor.moveToNext()) {
      FileInfo.FileItem fileItem = fileInfo.new FileItem();
      String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
      if (displayName == null || displayName.equals("")) {
        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
      }
      fileItem.name = displayName;
      fileItem.addDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
      fileItem.modifiedDate = formatDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)));
      fileItem.originalPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      fileItem.path = checkFileSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
          cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
      fileItem.type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
      fileItem.size = getDataSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
      File file = new File(fileItem.path);
      if (file.exists() && file.isFile() && !fileItem.size.equals("0")) {
        fileInfo.fileItems.add(fileItem);
      }
    }

    cursor.close();
    return fileInfo;
  }

  /**
   * Chooses the path JS will show for one image. An existing cache copy under 300 KB is reused as
   * it is; anything else goes through revitionImageSize. If hashing, decoding or writing throws,
   * the error is logged and the source path is returned. The size argument is used only for
   * logging.
   */
  private String checkFileSize(String path, String size) {
    LogUtils.i("压缩前的大小 =" + getDataSize(size));
    try {
      File cacheFile = new File(cacheDir, md5(path) + ".jpg");
      if (cacheFile.exists() && cacheFile.length() < 300 * 1024) {
        path = cacheFile.getAbsolutePath();
      } else {
        // 压缩文件
        path = revitionImageSize(path);
      }
    } catch (Exception e) {
      LogUtils.i("压缩异常");
      e.printStackTrace();
    }
    // Logs the length of whatever file path now names. For a path that does not exist,
    // File.length() gives 0.
    LogUtils.i("压缩后的大小 =" + getDataSize("" + new File(path).length()));
    return path;
  }

  /**
   * 图片大于 100k 时，按长边不超过 640 采样压缩到缓存目录，返回新路径
   */
  private String revitionImageSize(String path) throws IOException {
    File file = new File(path);
    // Files of 100 KB or less, and larger ones that do not decode, are returned with their own
    // path and no cache file is left.
    if (file.length() > 100 * 1024) {
      // The first pass reads only the dimensions, so no pixel memory is allocated. Because this
      // pass consumes the stream, it is closed and a fresh stream is opened for the real decode.
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(in, null, options);
      in.close();
      int i = 0;
      Bitmap bitmap = null;
      String newPath = "";
      FileOutputStream outputStream;
      // 保证长宽 不能大于640
      if (options.outWidth > options.outHeight) {
        while (true) {
          if (options.outWidth >> i <= 640) {
            break;
          }
          i += 1;
        }
        File cacheFile = new File(cacheDir, md5(path) + ".jpg");
        in = new BufferedInputStream(new FileInputStream(file));
        // The output file is opened before decoding, so it already exists, empty, if the decode
        // fails. The null check below deletes it in that case.
        outputStream = new FileOutputStream(cacheFile);
        // 2 to the power i matches the shift count found above, so the sample size is always a
        // power of two.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        if (bitmap == null) {// 无法解码，原图返回，不留空的缓存文件
          in.close();
          outputStream.close();
          cacheFile.delete();
          return path;
        }
        // Landscape images are written at JPEG quality 90; portrait and square ones are written at
        // 80 in the other branch.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        newPath = cacheFile.getAbsolutePath();
      } else {
        while (true) {
          if (options.outHeight >> i <= 640) {
            break;
          }
          i += 1;
        }
        // 创建缓存文件
        File cacheFile = new File(cacheDir, md5(path) + ".jpg");
        in = new BufferedInputStream(new FileInputStream(file));
        outputStream = new FileOutputStream(cacheFile);
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(in, null, options);
        if (bitmap == null) {// 无法解码，原图返回，不留空的缓存文件
          in.close();
          outputStream.close();
          cacheFile.delete();
          return path;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        newPath = cacheFile.getAbsolutePath();
      }
      // Both streams are closed only on this success path. The bitmap is recycled once its pixels
      // are in the JPEG file.
      in.close();
      outputStream.close();
      if (bitmap != null) {
        bitmap.recycle();
      }
      // The returned path now names the cache file. checkFileSize reuses that file next time only
      // if it is under 300 KB; otherwise it is re-encoded.
      path = newPath;
    }
    return path;
  }

  /**
   * bitmap的压缩——采样率的调节。 设置图像的分辨率。
   *
   * @param filePath 图片路径
   */
  public String compressBitmap(String filePath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // inJustDecodeBounds为真时，解析器将在返回bitmap对象时返回文件数据的大小和类型，而不分配内存
    // 这个对象可以用来判断bitmap文件是否过大，是否需要压缩
    options.inJustDecodeBounds = true;
    // 解析文件路径为bitmap，inJustDecodeBounds为真，只解析图片数据而不解析图片内容
    BitmapFactory.decodeFile(filePath, options);
    options.inJustDecodeBounds = false;
    // BitmapFactory reports -1 for both sides when the bounds decode fails. In that case be falls
    // to 1 and the full decode below returns null.
    int w = options.outWidth;
    int h = options.outHeight;
    // 生成bitmap压缩参数：横图宽不超过 640，竖图高不超过 1280
    float hh = 1280f;
    float ww = 640f;
    int be;
    // be is the long side divided by its limit, truncated. A 3000x2000 image gives 3000 / 640 =
    // 4.69, so 4; a 1000x3000 image gives 3000 / 1280 = 2.34, so 2. Square images and ones within
    // the limits keep 1.
    if ((w > h) && (w > ww)) {
      be = (int) (options.outWidth / ww);
    } else if ((w < h) && (h > hh)) {
      be = (int) (options.outHeight / hh);
    } else {
      be = 1;
    }
    if (be <= 0) {
      be = 1;
    }
    options.inSampleSize = be;
    // 读取文件，构建bitmap对象
    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
    // A file that does not decode is returned as it is, as when writing fails.
    if (bitmap == null) {
      return filePath;
    }
    // The JPEG is encoded into memory first, so the cache file is opened only after a successful
    // decode.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
    FileOutputStream os = null;
    try {
      // Uses the same md5 naming as checkFileSize, so this overwrites any copy revitionImageSize
      // made for the same source path.
      File cacheFile = new File(cacheDir, md5(filePath) + ".jpg");
      os = new FileOutputStream(cacheFile);
      os.write(baos.toByteArray());
      os.flush();
      // filePath is swapped only after the write and flush succeed. If either throws, the source
      // path is returned.
      filePath = cacheFile.getAbsolutePath();
      LogUtils.i("压缩后的大小 =" + cacheFile.length());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing and recycling run whether or not the write succeeded, and errors raised here are
      // dropped.
      try {
        if (os != null) {
          os.close();
        }
        if (bitmap != null) {
          bitmap.recycle();
        }
      } catch (Exception e) {
      }
    }
    return filePath;
  }

  /**
   * Returns 32 lowercase hex characters from the MD5 of the path text, encoded with the platform
   * default charset. It returns null only when the MD5 algorithm is unavailable.
   */
  public String md5(String string) {
    try {
      MessageDigest md = MessageDigest.getInstance("md5");
      byte[] md5Bytes = md.digest(string.getBytes());
      return bytes2hex(md5Bytes);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return null;
    }
  }

  public String bytes2hex(byte[] bytes) {
    StringBuilder sb = new StringBuilder();
    String tmp = null;
    for (byte b : bytes) {
      // b & 0xff maps the signed byte to 0..255, so -1 becomes "ff" instead of "ffffffff". A value
      // like 0x0a gives "a", which is then padded.
      tmp = Integer.toHexString(b & 0xff);
      // 不足两位时补 0
      if (tmp.length() == 1) {
        tmp = "0" + tmp;
      }
      sb.append(tmp);
    }
    return sb.toString();
  }

  /**
   * Converts a byte-count string to display text in 1024-based units. A parse failure leaves size
   * at 0, which returns "0". For example, "512" gives "512.0 b" (the double's own text), "1536"
   * gives "1.50KB" and "5242880" gives "5.00MB".
   */
  public static String getDataSize(String data) {
    double size = 0;
    try {
      size = Double.valueOf(data);
    } catch (Exception e) {

    }
    // Always two decimals, using the default locale's decimal separator.
    DecimalFormat sizeNumerFormat = new DecimalFormat("####.00");
    if (size <= 0) {
      return "0";
    }
    if (size < 1024) {//b
      return size + " b";
    } else if (size < 1024 * 1024) {//KB
      return sizeNumerFormat.format(size / 1024) + "KB";
    } else if (size < 1024 * 1024 * 1024) {//MB
      return sizeNumerFormat.format(size / 1024 / 1024) + "MB";
    } else if (size < 1024.0 * 1024 * 1024 * 1024) {//GB
      return sizeNumerFormat.format(size / 1024 / 1024 / 1024) + "GB";
    } else {
      return "0";
    }
  }

  /**
   * A single SimpleDateFormat is shared by all calls. It keeps mutable state, so formatDate is
   * synchronized: getPictures2 calls it from threads of its own.
   */
  private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  /**
   * Appending "000" turns seconds into milliseconds without arithmetic; for example, "123" becomes
   * 123000. Null or empty input returns the fixed unknown-time text. A non-numeric string is
   * logged and yields an empty string. Output uses the device's default time zone.
   */
  public synchronized String formatDate(String time) {
    String resultDate = "";
    if (time == null || time.equals("")) {
      return "未知时间";
    }
    try {
      resultDate = dateFormatter.format(Long.valueOf(time + "000"));
    } catch (Exception pe) {
      pe.printStackTrace();
    }
    return resultDate;
  }

  @Override
  public String getName() {
    // JS reaches this module by this exact name through NativeModules.
    return "FileManager";
  }

  private class ResultInfo {
    public int what;
    public Promise promise;
    public String result;
  }
}
