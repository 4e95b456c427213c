/*
 * Holds app-wide constants and storage paths; the path fields are computed once, when the class is
 * first loaded, from StorageDirs and AppDirs.
 */
package com.teldalio.weyue.utils;

import storage.StorageDirs;

import java.io.File;

public class AppConstants {

    public static String appName = "xianqu";

    /**
     * Same root as baseDir but with a trailing slash; bookCacheDir and logDir likewise end with
     * the separator.
     */
    public static String baseDirWithSlash = StorageDirs.getRootPath() + "/";
    public static String baseDir = StorageDirs.getRootPath();
    public static String bookCacheDir = AppDirs.getBasePath() + File.separator + "book_cache" + File.separator;
    public static String logDir = AppDirs.getBasePath() + File.separator + "logs" + File.separator;

    public static String accessTokenKey = "access_token";

    public static final Long maxRetry = 9L;

    public static final Integer defaultPage = 1;
    public static final Integer defaultOffset = 0;
}
