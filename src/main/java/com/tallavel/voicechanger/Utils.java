package com.tallavel.voicechanger;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers for audio lookup, file paths, sizes and time text.
 */
public class Utils {

    /**
     * All audio files known to the media store, one entry per row.
     */
    public static List<LocalAudioInfo> getLocalAudioInfoArray(ContentResolver resolver) {
        List<LocalAudioInfo> list = new ArrayList<LocalAudioInfo>();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, null);
        // query returns null when the media provider is not available
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            list.add(new LocalAudioInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return list;
    }

    /** "name.ext": the part after the last '/'. */
    public static String getFileNameAndExtensionFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Seconds as "mm:ss", e.g. 75 gives "01:15". */
    public static String formatSeconds(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Size of a file, or of a folder with everything in it, e.g. "1.50KB". A missing file gives "0B". */
    public static String getAutoFileOrFilesSize(String path) {
        File file = new File(path);
        long size = file.isDirectory() ? getFolderSize(file) : file.length();
        if (size == 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    private static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String getCurDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Deletes the file if it exists; true when it was deleted. */
    public static boolean deleteFileAtPath(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Adds the suffix before the extension: "/a/b.mp3" + "_output" gives "/a/b_output.mp3". */
    public static String addFileNameFrom(String path, String suffix) {
        int dot = extensionIndex(path);
        return path.substring(0, dot) + suffix + path.substring(dot);
    }

    /** Replaces the extension, given with its dot: "/a/b.mp3" + ".wav" gives "/a/b.wav". */
    public static String changeFileExtensionTo(String path, String extension) {
        return path.substring(0, extensionIndex(path)) + extension;
    }

    /** Replaces the name, keeping folder and extension: "/a/b.wav" + "X" gives "/a/X.wav". */
    public static String changeFileNameTo(String path, String newName) {
        return path.substring(0, path.lastIndexOf('/') + 1) + newName + path.substring(extensionIndex(path));
    }

    // Index of the extension's dot in the file name, or the path length when there is none.
    private static int extensionIndex(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? dot : path.length();
    }
}
