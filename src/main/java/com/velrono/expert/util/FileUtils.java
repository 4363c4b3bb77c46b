package com.velrono.expert.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Writes a drawable/mipmap resource as a PNG named fileName under AppConfig.cacheDir. */
    public boolean saveResourceBitmap(Context context, int resId, String fileName) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return false;
        }
        File dir = new File(AppConfig.cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "保存图片失败", e);
            return false;
        }
    }

    /** The file's size as "n.nnB", "n.nnKB", "n.nnMB" or "n.nnGB". */
    public static String getFileSizeText(String path) {
        // A missing file has length 0, giving "0.00B".
        double size = new File(path).length();
        // Locale.US keeps "." as the decimal separator whatever the device locale.
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024 * 1024)) + "MB";
        }
        return format.format(size / (1024 * 1024 * 1024)) + "GB";
    }
}
