/*
 * Writes general text files and per-chapter cache files, and deletes a book's cache directory.
 * File locations come from AppDirs and ChapterFileCache. Writes replace any existing content, skip
 * blank text and report IO errors only by printing them. The instance methods keep no state, so
 * the lazily created singleton only gives callers a shared object.
 */
package com.teldalio.weyue.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CacheFileWriter {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile CacheFileWriter instance;


    public static CacheFileWriter getInstance() {
        if (instance == null) {
            synchronized (CacheFileWriter.class) {
                if (instance == null) {
                    instance = new CacheFileWriter();
                }
            }
        }
        return instance;
    }

    /**
     * 创建写入文件
     */
    public static void writeFile(String content, String fileName) {
        if (!AppTextUtils.isNotBlank(content)) return;
        BufferedWriter writer = null;
        File file = AppDirs.getFile(fileName);
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(writer);
        }
    }

    /**
     * 递归删除文件或文件夹
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        // Directories are emptied depth-first before they are deleted, since a non-empty directory
        // cannot be removed; the result reflects only the final delete, not the children's.
        if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        for (String childPath : fileOrDirectory.list()) {
            File childFile = new File(fileOrDirectory.getAbsolutePath() + "/" + childPath);
            deleteRecursive(childFile);
        }
        return fileOrDirectory.delete();
    }

    public boolean deleteCache(String bookId, Integer source) {
        File file = ChapterFileCache.getCacheDir(bookId, source);
        return deleteRecursive(file);
    }

    public void writeCache(String bookId, String chapterTitle, String chapterContent, Integer sourceId) {
        if (!AppTextUtils.isNotBlank(chapterContent)) return;
        BufferedWriter writer = null;
        // The title is trimmed before lookup, so titles that differ only in outer spaces share one
        // cache file.
        File file = ChapterFileCache.getCacheFile(bookId, chapterTitle.trim(), sourceId);
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(chapterContent);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(writer);
        }
    }
}
