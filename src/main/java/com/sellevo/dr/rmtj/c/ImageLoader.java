/*
 * Serves image and text responses by URL through a three-level lookup: an in-memory map, files
 * from FileStorage, then a network call through HttpClient. Concurrent requests for one URL are
 * merged: the first creates a RequestHandle kept in pendingRequests, and later callers attach
 * their handlers to it. onResponse, the HttpCallback, clears the pending entry and delivers
 * results; it caches bitmaps in memory and on disk, while text responses are not cached by this
 * class on arrival. A URL that DRUtil reports as expired skips both caches and goes to the
 * network.
 */
package com.sellevo.dr.rmtj.c;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sellevo.dr.rmtj.a.UrlRequest;
import com.sellevo.dr.rmtj.http.HttpCallback;
import com.sellevo.dr.rmtj.http.HttpClient;
import com.sellevo.dr.rmtj.http.RequestHandle;
import com.sellevo.dr.rmtj.http.ResponseHandler;
import com.sellevo.dr.rmtj.util.DRUtil;
import com.sellevo.dr.rmtj.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader implements HttpCallback {
    private static final int ERROR_CODE = -1;
    private static final int SUCCESS_CODE = 200;
    /** 单例 */
    private static volatile ImageLoader instance = null;
    /** 正在进行的请求句柄 */
    private Map pendingRequests = null;
    /** 请求响应缓存 */
    private Map responseCache = null;
    private HttpClient httpClient;

    private ImageLoader() {
        // HttpClient's static setup runs once, when the singleton is built.
        HttpClient.init();
        this.pendingRequests = new HashMap();
        this.responseCache = new HashMap();
    }

    public static ImageLoader getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 取消所有请求
     */
    private void cancelAll() {
        Logger.info("drsdk 所有请求释放 ");
        HttpClient.cancelAll();
        // Cancels network calls, empties both maps, then deletes expired times files through
        // ConfigStore.
        if (!this.responseCache.isEmpty()) {
            responseCache.clear();
        }
        if (!pendingRequests.isEmpty()) {
            pendingRequests.clear();
        }
        ConfigStore.deleteExpiredFiles();
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public final void onResponse(ResponseHandler handler, String url, Object response, int errorCode) {
        // A null handler returns before the pending entry is removed, so that URL stays marked as
        // in progress.
        if (handler == null)
            return;
        // Removing the pending entry, on failure too, lets the next load of this URL check the
        // caches or make a new request.
        this.pendingRequests.remove(url);
        // Only -1 counts as failure; any other code, including non-200 values, reaches the handler
        // as 200.
        if (errorCode == ERROR_CODE) {  // 返回错误
            Logger.error(" 请求失败，响应数据为空   url--" + url);
            handler.onFailure(ERROR_CODE, new NullPointerException("The Response is null"));
        } else {                        // 返回正常
            // Responses that are not a Bitmap, such as text, are passed on without being cached
            // here.
            if (response instanceof Bitmap) {
                responseCache.put(url, response);
                FileStorage.saveImage(response, url);
            }
            handler.onSuccess(SUCCESS_CODE, url, response);
        }
    }

    /**
     * 请求方法，对外逻辑入口
     * @param url String:请求地址，不能为空
     * @param handler ResponseHandler:响应回调
     */
    public final void load(String url, ResponseHandler handler) {
        // Expiry is computed up front but matters only when no request for this URL is already
        // pending.
        boolean expired = DRUtil.isExpired(url);
        // 是图片
        if (DRUtil.isImageUrl(url)) {
            // 该url当前正在请求，将handler加入待执行列表
            RequestHandle handle = (RequestHandle) this.pendingRequests.get(url);
            // An in-flight request takes the extra handler instead of starting a second download.
            if (handle != null) {
                handle.addHandler(handler);
            }
            // 该url没有当前正在请求，检查缓存
            else {
                if (expired){
                    // An expired image bypasses both caches and uses the (byte) 0 form of
                    // UrlRequest, as requestBitmap does for rewrites.
                    handle = HttpClient.getBitmap(new UrlRequest(url, (byte) 0), this, handler);
                    pendingRequests.put(url, handle);
                }else {
                    Bitmap bmp = (Bitmap) responseCache.get(url);
                    if (bmp != null) {
                        handler.onSuccess(SUCCESS_CODE, url, bmp);
                    }else {
                        Bitmap bitmap = FileStorage.loadImage(url);  //尝试从本地图片里面读取
                        if (bitmap != null) {
                            responseCache.put(url, bitmap);
                            handler.onSuccess(SUCCESS_CODE, url, bitmap);
                        } else {
                            // A miss in memory and on disk uses the plain UrlRequest form.
                            handle = HttpClient.getBitmap(new UrlRequest(url), this, handler);
                            pendingRequests.put(url, handle);
                        }
                    }
                }
            }
        } else {
            RequestHandle handle = (RequestHandle) this.pendingRequests.get(url);
            if (handle != null){
                handle.addHandler(handler);
            } else {
                if (expired){
                    // 使用HttpClient请求
                    handle = HttpClient.getText(new UrlRequest(url), this, handler);
                    pendingRequests.put(url, handle);
                }else {
                    String response = (String) responseCache.get(url);
                    // An empty cached string counts as a miss, so an empty response never
                    // satisfies a request from memory.
                    if (!TextUtils.isEmpty(response)) {
                        handler.onSuccess(SUCCESS_CODE, url, response);
                    } else {
                        //缓存文件
                        String cacheText = FileStorage.readText(url);
                        if (!TextUtils.isEmpty(cacheText)) {
                            responseCache.put(url, cacheText);
                            handler.onSuccess(SUCCESS_CODE, url, cacheText);
                        } else {
                            // 使用HttpClient请求
                            handle = HttpClient.getText(new UrlRequest(url), this, handler);
                            pendingRequests.put(url, handle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as the text branch of load, with isReWrite taking the place of the expiry check.
     */
    private void requestText(String url, ResponseHandler httpHandler, boolean isReWrite) {
        RequestHandle handle = (RequestHandle) pendingRequests.get(url);
        if (handle != null) {//          该url当前正在请求，将handler加入待执行列表
            handle.addHandler(httpHandler);
        } else {//                        该url没有当前正在请求，先检查有没有缓存
            if (isReWrite) {//           重新写
                handle = HttpClient.getText(new UrlRequest(url), this, httpHandler);
                pendingRequests.put(url, handle);
            } else {//                    不重新写
                String response = (String) responseCache.get(url);
                if (!TextUtils.isEmpty(response)) {//有缓存
                    httpHandler.onSuccess(SUCCESS_CODE, url, response);
                } else {//                         没有缓存
                    String cacheText = FileStorage.readText(url);
                    if (!TextUtils.isEmpty(cacheText)) {
                        responseCache.put(url, cacheText);
                        httpHandler.onSuccess(SUCCESS_CODE, url, cacheText);
                    } else {
                        //使用HttpClient请求
                        handle = HttpClient.getText(new UrlRequest(url), this, httpHandler);
                        pendingRequests.put(url, handle);
                    }
                }
            }
        }
    }

    private void requestTimed(String url, ResponseHandler httpHandler) {
        // Sends directly, without the pending-request or cache checks, so duplicate calls make
        // duplicate requests.
        HttpClient.request(new UrlRequest(url, 20000), this, httpHandler);
    }

    private void requestTimedAgain(String url, ResponseHandler httpHandler) {
        // Makes the same call as requestTimed.
        HttpClient.request(new UrlRequest(url, 20000), this, httpHandler);
    }

    /**
     * Mirrors the image branch of load, with isReWrite in place of expiry.
     */
    private void requestBitmap(String url, ResponseHandler httpHandler, boolean isReWrite) {
        RequestHandle handle = (RequestHandle) pendingRequests.get(url);
        if (handle != null) {
            handle.addHandler(httpHandler);
        } else {
            if (isReWrite) {
                handle = HttpClient.getBitmap(new UrlRequest(url, (byte) 0), this, httpHandler);
                pendingRequests.put(url, handle);
            } else {
                Bitmap bmp = (Bitmap) this.responseCache.get(url);
                if (bmp != null) {
                    httpHandler.onSuccess(SUCCESS_CODE, url, bmp);
                } else {
                    Bitmap bitmap = FileStorage.loadImage(url);
                    if (bitmap != null) {
                        responseCache.put(url, bitmap);
                        httpHandler.onSuccess(SUCCESS_CODE, url, bitmap);
                    } else {
                        handle = HttpClient.getBitmap(new UrlRequest(url), this, httpHandler);
                        pendingRequests.put(url, handle);
                    }
                }
            }
        }
    }

    private void postText(String url, String postParams, boolean rePostTime, ResponseHandler httpHandler) {
        // Posts are never merged or cached; rePostTime is passed straight to HttpClient.post.
        HttpClient.post(new UrlRequest(url, postParams, (byte) 0), this, rePostTime, httpHandler);
    }
}
