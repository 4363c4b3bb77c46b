package com.velrono.expert.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    private static final String TAG = "QrCodeUtil";

    /**
     * Encodes content as a width x height QR code with the logo (if any) in its middle and writes
     * it as a PNG to filePath. Returns whether the file was written.
     */
    public static boolean createQrCodeFile(Context context, String content, String text, int width, int height,
                                           Bitmap logo, String filePath) {
        // The writer rejects empty content, so that case returns false before encoding.
        if (content == null || content.length() == 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H tolerates the most damage, leaving room for the logo that covers the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone instead of the usual wider border.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: pixel (x, y) sits at y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                //logo占二维码的五分之一，居中
                int size = Math.min(width, height) / 5;
                int left = (width - size) / 2, top = (height - size) / 2;
                // A null source rect scales the whole logo into the square, so its aspect ratio is
                // not kept.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            }
            File file = new File(filePath);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // False when compress reports failure; any exception above also yields false.
            return written;
        } catch (Exception e) {
            Log.e(TAG, "生成二维码失败", e);
            return false;
        }
    }
}
