/*
 * Walks a directory tree depth-first and appends an AddFileInfo entry for each .ppt, .pptx, .doc,
 * .docx, .xls, .xlsx or .pdf file it finds. Each entry records the name, extension, absolute path,
 * formatted size and last-modified date as yyyy-MM-dd. doSearch recurses into each subdirectory
 * with the same list, so results pile up in the caller's list in the order listFiles returns them.
 * readableFileSize turns a byte count into a label such as "1.5 KB".
 */
package com.teldaro.guesthouse.utils;

import com.teldaro.guesthouse.bean.AddFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DocumentUtil {
 /**
 * 查找指定文件夹下所有文件
 * @param path 文件路径
 */
public static void doSearch(String path, List<AddFileInfo> readFile) {
 File file = new File(path);
 // A missing path or a plain file adds nothing and returns silently.
 if(file.exists() && file.isDirectory()){
      File[] files = file.listFiles();
      // listFiles returns null when a directory cannot be read, and such a directory is skipped.
      if(files != null && files.length !=0){
           for(File f : files){
                if(f.isDirectory()){
                    doSearch(f.getPath(), readFile);
                }else{
                    String filename = f.getName().toLowerCase();
                    // The name is lowercased first, so "Report.PDF" matches ".pdf". Matching is by
                    // name ending only.
                    if(filename.endsWith(".ppt") || filename.endsWith(".pptx") ||
                            filename.endsWith(".doc") || filename.endsWith(".docx") ||
                            filename.endsWith(".xls") || filename.endsWith(".xlsx") ||
                            filename.endsWith(".pdf")) {
                          try {
                              FileInputStream fis = new FileInputStream(f);
                              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                              Date d = new Date(f.lastModified());
                              String time = sdf.format(d);
                              // Takes everything from the last dot, dot included, so "a.b.docx"
                              // gives ".docx".
                              String endWith = filename.substring(filename.lastIndexOf("."));
                              AddFileInfo fileInfo = new AddFileInfo();
                              fileInfo.setName(f.getName());
                              fileInfo.setFileExt(endWith);
                              fileInfo.setPath(f.getAbsolutePath());
                              // The size is the stream's available() count, cast to long and
                              // formatted. The stream is closed before the entry is added to the
                              // list.
                              fileInfo.setSize(readableFileSize((long)fis.available()));
                              fis.close();
                              fileInfo.setTime(time);
                              readFile.add(fileInfo);
                              System.out.println("文件名称：" + f.getName());
                              System.out.println("文件是否存在：" + f.exists());
                              System.out.println("文件的相对路径：" + f.getPath());
                              System.out.println("文件的绝对路径：" + f.getAbsolutePath());
                              System.out.println("文件可以读取：" + f.canRead());
                              System.out.println("文件可以写入：" + f.canWrite());
                              System.out.println("文件上级路径：" + f.getParent());
                              System.out.println("文件大小：" + f.length() + "B");
                              System.out.println("文件最后修改时间：" + new Date(f.lastModified()));
                              System.out.println("是否是文件类型：" + f.isFile());
                              System.out.println("是否是文件夹类型：" + f.isDirectory());
                              System.out.println("文件最后修改时间：" + sdf.format(d));
                          } catch (Exception e) {
                              // If opening, measuring or closing one file fails, the error is
                              // printed, that file is left out, and the walk goes on with the next
                              // entry.
                              e.printStackTrace();
                          }
                    }
                }
           }
      }
 }

}
    public static String readableFileSize(long size) {
        // A zero or negative size returns "0" with no unit, which also keeps log10 from getting 0.
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB"};
        // digitGroups is the whole power of 1024 below size. For 1536, log10(1536)/log10(1024) ≈
        // 1.06, which truncates to 1, and 1536/1024 = 1.5 formats as "1.5 KB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
