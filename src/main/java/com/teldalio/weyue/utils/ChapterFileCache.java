/*
 * Builds chapter cache paths as bookCacheDir + bookId/group/chapterId.wy and checks whether such a
 * file holds content. getCacheFile and getCacheDir resolve through AppDirs.getFile, while
 * getValidCacheFile and hasCache build a plain File from the path.
 */
package com.teldalio.weyue.utils;

import android.text.TextUtils;

import java.io.File;

public class ChapterFileCache {
  public static File getCacheFile(String bookId, String chapterId, Integer group) {
    String cachePath = getCachePath(bookId, chapterId, group);
    return AppDirs.getFile(cachePath);
  }

  public static File getCacheDir(String bookId, Integer group) {
    // The group is joined by string concatenation, so a null group becomes the folder name "null".
    return AppDirs.getFile(AppConstants.bookCacheDir + bookId.trim() + File.separator + group + File.separator);
  }

  public static File getValidCacheFile(String bookId, String chapterId, Integer group) {
    if (AppTextUtils.isBlank(bookId)) {
      return null;
    } else {
      // The whole file is read just to test it; a file that exists but is empty counts as no
      // cache.
      File file = new File(getCachePath(bookId, chapterId, group));
      if (file.exists()) {
        String content = AppDirs.readFile(file);
        return TextUtils.isEmpty(content) ? null : file;
      } else {
        return null;
      }
    }
  }

  public static String getCachePath(String bookId, String chapterId, Integer group) {
    return AppConstants.bookCacheDir + bookId.trim() + File.separator + group + File.separator + chapterId.trim() + ".wy";
  }

  public static boolean hasCache(String bookId, String chapterId, Integer group) {
    File file = new File(getCachePath(bookId, chapterId, group));
    if (file.exists()) {
      String content = AppDirs.readFile(file);
      return !TextUtils.isEmpty(content);
    } else {
      return false;
    }
  }
}
