/*
 * Keeps key-value settings in three places: properties files in the times directory, properties
 * files in the desc directory, and the private SharedPreferences file "config". Writes to times
 * files go through the shared instance, whose in-memory cache gathers every key saved so far and
 * writes all of them into each file it saves, while reads go straight to disk. deleteExpiredFiles
 * removes times files older than AppConfig.fileExpireTime. Directory paths come from FileStorage
 * and are empty strings when external storage is not mounted.
 */
package com.sellevo.dr.rmtj.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sellevo.dr.rmtj.config.AppConfig;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.FileNames;
import com.sellevo.dr.rmtj.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public final class ConfigStore {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ConfigStore instance = null;
    /** 缓存数据 */
    private Map cache = new HashMap();

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * 读取配置文件的某属性
     * @param timesFileName Times文件名
     * @param key 属性名
     * @return value 属性代表的值
     */
    public static String readProperty(String timesFileName, String key) {
        String fileName = FileNames.toFileName(timesFileName);
        String timesPath = FileStorage.getTimesDir() + fileName;
        String value = null;

        if (!FileStorage.fileExists(timesPath)) {
            return value;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(timesPath)) {
            props.load(in);
        } catch (IOException e) {
            Logger.error("读取文件失败：" + e);
        }
        // The result is null when the file is missing, when loading fails and leaves the
        // Properties empty, or when the key is absent.
        value = props.getProperty(key);
        return value;
    }

    /**
     * 读取键值对配置文件
     * @param times 配置文件名
     * @return Properties
     */
    private static Properties loadProperties(String times) {
        String fullPath = FileStorage.getDescDir() + times;
        File file = new File(fullPath);
        // Only a missing file gives null; a load error still returns an empty or partly filled
        // Properties.
        if (!file.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 将Properties中的配置存入文件中
     * @param name 键值对的名称
     * @param properties 键值对的具体配置信息
     */
    private static void saveProperties(String name, Properties properties) {
        HashMap properValue = new HashMap();
        String fullPath = FileStorage.getDescDir() + name;

        // Old entries go into the map first and new ones second, so new values win: old {a=1, b=2}
        // plus {b=3} is written as {a=1, b=3}.
        Properties oldProperties = loadProperties(name);
        if (oldProperties != null) {
            for (Iterator it = oldProperties.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = (String) oldProperties.get(key);
                properValue.put(key, value);
            }
        }

        for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String value = (String) properties.get(key);
            properValue.put(key, value);
        }

        // Opening with append false truncates the file, so the merged map replaces the whole
        // content.
        try (FileOutputStream outputFile = new FileOutputStream(fullPath, false)) {
            Properties newProper = new Properties();
            newProper.putAll(properValue);
            newProper.store(outputFile, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCache(Map cache) {
        this.cache = cache;
    }

    /**
     * 删除过期KV文件
     */
    public static void deleteExpiredFiles() {
        String timeFileDir = FileStorage.getTimesDir();
        if (DRUtil.isEmpty(timeFileDir)) {
            return;
        }
        File timeDir = new File(timeFileDir);
        if (timeDir.isDirectory()) {
            File[] timeFiles = timeDir.listFiles();
            for (File timeFile : timeFiles) {
                // The age is a difference of epoch milliseconds, so fileExpireTime is compared as
                // a millisecond count.
                long lastModify = timeFile.lastModified();
                long currentTimeMillis = System.currentTimeMillis();
                //过期的配置文件不再使用
                if (currentTimeMillis - lastModify > AppConfig.fileExpireTime) {
                    timeFile.delete();
                }
            }
        }
    }

    private Map getCache() {
        return cache;
    }

    public final synchronized String getPreference(Context context, String key) {
        // A null context and a missing key both give an empty string, so callers cannot tell them
        // apart.
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * 将键值存入SharedPreferences中
     * @param context 上下文
     * @param key key
     * @param value value
     */
    public final synchronized void putPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() exists only from Gingerbread on, so older devices use the synchronous commit();
        // apply writes to disk asynchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * 存config和标记文件
     * @param times 文件名
     * @param key 属性名
     * @param value 属性值
     */
    public final void saveProperty(String times, String key, String value) {
        String fileName = FileNames.toFileName(times);
        String timesPath = FileStorage.getTimesDir() + fileName;
        Properties prop = new Properties();
        // Opening the stream truncates the times file before any property is set.
        try (OutputStream out = new FileOutputStream(timesPath)) {
            // 创建一个属性
            prop.setProperty(key, value);
            // The new key enters cache, then prop takes every cached key, so a file saved after
            // earlier saves of keys x and y holds both x and y.
            for (Object object : prop.keySet()) {
                String propValue = prop.get(object).toString();
                cache.put(object.toString(), propValue);
            }
            cache.put(key, value);
            prop.putAll(cache);
            // Properties.store writes this string as a '#' comment header, followed by a timestamp
            // comment line.
            prop.store(out, "author: example");
        } catch (IOException e) {
            Logger.error("写入文件失败" + e);
        }
    }

    public final synchronized void removePreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

}
