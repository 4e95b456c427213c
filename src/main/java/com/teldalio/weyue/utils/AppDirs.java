package com.teldalio.weyue.utils;

import android.content.Context;
import android.os.Environment;

import com.teldalio.weyue.WYApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;

/** The app's own files: caches and logs under the app's external files dir (internal when none). */
public class AppDirs {

    public static String getBasePath() {
        Context context = WYApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The file at path, made (with its folders) if missing; a path ending in a separator is a folder. */
    public static File getFile(String path) {
        File file = new File(path);
        if (path.endsWith(File.separator)) {
            file.mkdirs();
            return file;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Where LogUtils appends errors; AppInitTask uploads it at the next start and deletes it. */
    public static File getLogFile() {
        return new File(getBasePath() + File.separator + "logs", "error.log");
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The non-empty .txt files on the shared storage, hidden folders skipped, found on subscription. */
    public static Single<List<File>> findLocalFiles() {
        return Single.fromCallable(() -> {
            List<File> files = new ArrayList<>();
            collectTxtFiles(Environment.getExternalStorageDirectory(), files);
            return files;
        });
    }

    private static void collectTxtFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collectTxtFiles(child, out);
            } else if (child.getName().toLowerCase(Locale.ROOT).endsWith(".txt") && child.length() > 0) {
                out.add(child);
            }
        }
    }

    /** e.g. 512 → "512B", 2048 → "2.00KB", 3145728 → "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }
}
