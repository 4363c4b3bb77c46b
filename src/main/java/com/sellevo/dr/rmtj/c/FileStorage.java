/*
 * Builds paths under the external storage root and reads and writes text and PNG images there, one
 * file per URL, named through FileNames.toFileName. Each directory getter returns an empty string
 * when external storage is not mounted; otherwise it creates the directory before returning its
 * path. When a getter returns an empty string, callers end up with a bare relative file name. Text
 * lives in the desc directory, images in the images directory, and the times directory holds
 * ConfigStore's files. Write methods create the file when needed and log or print I/O errors
 * instead of throwing.
 */
package com.sellevo.dr.rmtj.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.FileNames;
import com.sellevo.dr.rmtj.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 文件存储的包装类
 */
public final class FileStorage {

    /**
     * Relative segments appended to the storage root; each starts and ends with a slash, so
     * concatenation yields a directory path ending in '/'.
     */
    private static String downloadDir = "/Download/";
    private static String appDir = "/.SysYQL/";
    private static String sdkDir = "/drsdk/";
    /**
     * Unlike the other segments it is public and is never joined to the storage root inside this
     * class.
     */
    public static String logDir = sdkDir + "log/";
    private static String imagesDir = appDir + "images/";
    private static String descDir = appDir + "des/";
    private static String timesDir = appDir + "times/";

    public static void appendText(String text, String url) {
        String fileFullPath = getDescDir() + FileNames.toFileName(url);
        try {
            File file = new File(fileFullPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The true flag opens FileWriter in append mode, adding text after existing content in
            // the platform default charset.
            try (FileWriter writer = new FileWriter(fileFullPath, true)) {
                writer.write(text);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void overwriteText(String text, String url) {
        String fileFullPath = getDescDir() + FileNames.toFileName(url);
        try {
            File file = new File(fileFullPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Without the append flag FileWriter truncates the file, replacing its content; it
            // uses the platform default charset, unlike saveText, which writes UTF-8.
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(text);
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在本地文件
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String getTimesDir() {
        String timesFilePath = "";
        if (DRUtil.isEmpty(getStorageRoot())) {
            return timesFilePath;
        }
        timesFilePath = getStorageRoot() + timesDir;
        File file = new File(timesFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return timesFilePath;
    }

    private static void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.error(String.valueOf(e));
        } catch (IOException e) {
            Logger.error(String.valueOf(e));
        }
    }

    private static boolean hasNativeLib(Context context) {
        // Context.getDir creates the app-private directory if missing; the check accepts only a
        // regular file with that name, not a directory.
        File libDir = context.getDir("libs", Context.MODE_PRIVATE);
        File file = new File(libDir, "libjni_mantou.so");
        return file.exists() && file.isFile();
    }

    /**
     * 将图片按URL保存到本地
     */
    public static void saveImage(Object obj, String url) {
        // Null and non-Bitmap objects are ignored without any log entry.
        if (obj == null)
            return;
        if (!(obj instanceof Bitmap)) {
            return;
        }
        String fileName = FileNames.toFileName(url);
        String filePath = getImagesDir() + fileName;
        Bitmap bitmap = (Bitmap) obj;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.error(String.valueOf(e));
        } catch (IOException e) {
            Logger.error(String.valueOf(e));
        }
    }

    public static void saveText(String text, String url) {
        String descFilePath = getDescDir() + FileNames.toFileName(url);
        try {
            File file = new File(descFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Text is encoded as UTF-8, which readText expects; closing the writer flushes
            // anything still buffered.
            try (FileOutputStream fos = new FileOutputStream(file); OutputStreamWriter os = new OutputStreamWriter(fos, "UTF-8")) {
                os.write(text);
                fos.flush();
                os.flush();
            }
        } catch (FileNotFoundException e) {
            Logger.error(String.valueOf(e));
        } catch (IOException e) {
            Logger.error(String.valueOf(e));
        }
    }

    public static Bitmap loadImage(String url) {
        String fileName = FileNames.toFileName(url);
        String filePath = getImagesDir() + fileName;
        File file = new File(filePath);
        if (file.exists()) {
            // decodeFile returns null when the file cannot be decoded, so a null result means the
            // file is missing or unreadable.
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    private static File getNativeLibFile(Context context) {
        File libDir = context.getDir("libs", Context.MODE_PRIVATE);
        return new File(libDir, "libjni_mantou.so");
    }

    public static String getDownloadDir() {
        String downloadDirPath = "";
        if (DRUtil.isEmpty(getStorageRoot())) {
            return downloadDirPath;
        }
        downloadDirPath = getStorageRoot() + downloadDir;
        File file = new File(downloadDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadDirPath;
    }

    private static void writeToPath(Object obj, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(file); OutputStreamWriter os = new OutputStreamWriter(fos, "UTF-8")) {
                // obj must be non-null, because its toString() is the text that gets written.
                os.write(obj.toString());
                fos.flush();
                os.flush();
            }
        } catch (FileNotFoundException e) {
            Logger.error(String.valueOf(e));
        } catch (IOException e) {
            Logger.error(String.valueOf(e));
        }
    }

    private static File getLibDir(Context context) {
        File file = context.getDir("libs", Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static String getDescDir() {
        String descFilePath = "";
        if (DRUtil.isEmpty(getStorageRoot())) {
            return descFilePath;
        }
        descFilePath = getStorageRoot() + descDir;
        File file = new File(descFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return descFilePath;
    }

    public static String readText(String url) {
        String fileReadPath = getDescDir() + FileNames.toFileName(url);
        String resText = "";
        File file = new File(fileReadPath);
        // A missing file gives an empty string, which ImageLoader treats as a cache miss.
        if (!file.exists()) {
            return resText;
        }
        InputStreamReader reader = null;
        StringBuilder sb = new StringBuilder();
        try (FileInputStream in = new FileInputStream(file)) {
            // Bytes are decoded as UTF-8, matching saveText.
            reader = new InputStreamReader(in, "UTF-8");
            int temp;
            // Reads one character at a time until the end of the stream; on an I/O error, no text
            // is returned.
            while ((temp = reader.read()) != -1) {
                sb.append((char) temp);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Logger.error(String.valueOf(e));
        } catch (IOException e) {
            Logger.error(String.valueOf(e));
            sb.setLength(0);
        }

        resText = sb.toString();
        return resText;
    }

    private static InputStream openStream(String url) {
        String fileName = FileNames.toFileName(url);
        String filePath = getImagesDir() + fileName;
        try {
            // The caller owns the returned stream and must close it; null means the file could not
            // be opened.
            return new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            Logger.error(String.valueOf(e));
        }
        return null;
    }

    private static String getStorageRoot() {
        String root = "";
        // Only the writable MEDIA_MOUNTED state counts; read-only or absent media give an empty
        // root, which makes every directory getter return an empty string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return root;
    }

    private static String getImagesDir() {
        String imageFilePath = "";
        if (DRUtil.isEmpty(getStorageRoot())) {
            return imageFilePath;
        }
        imageFilePath = getStorageRoot() + imagesDir;
        File file = new File(imageFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imageFilePath;
    }

    private static String getAppDir() {
        String appFilePath = "";
        if (DRUtil.isEmpty(getStorageRoot())) {
            return appFilePath;
        }
        appFilePath = getStorageRoot() + appDir;
        File file = new File(appFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return appFilePath;
    }

}
