package app.cache.resource;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import xla.zf.fc.bridge.PermissionChecker;
import xla.zf.license.AsyncExecutor;
import xla.zf.license.ContextBase;
import xla.zf.license.DebugSwitch;
import xla.zf.license.JSONRequester;
import xla.zf.license.StringDecoder;
import xla.zf.license.StringUtils;

/**
 * Singleton facade that forwards every call by reflection to an SDK class named by StringDecoder.
 * Reflection failures are swallowed, so callers see null, false or default values rather than
 * exceptions.
 */
public class SdkGateway extends ContextBase {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_SIX = 6;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile SdkGateway instance;
    private Class sdkClass;
    private Object sdkInstance;

    private SdkGateway(Context context) {
        super(context);
    }

    /**
     * Defaults to 1 when the class, the method or integer parsing fails. queryChannel uses 0 as
     * its default instead.
     */
    static int queryPlatform(int type) {
        int result = 1;
        try {
            Class clazz = SdkGateway.class.getClassLoader().loadClass(StringDecoder.sdkClassName());
            Method method = clazz.getMethod(StringDecoder.queryPlatformMethodName(), int.class);
            Object response = method.invoke(null, type);
            if (response != null) {
                result = Integer.parseInt(response.toString());
            }
        } catch (Throwable th) {
        }
        return (result);
    }

    /**
     * Only the first caller's context is kept. Later contexts are ignored.
     */
    public static SdkGateway getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkGateway.class) {
                if (instance == null) {
                    instance = new SdkGateway(context);
                }
            }
        }
        return (instance);
    }

    static int queryChannel(int type) {
        int result = 0;
        try {
            Class clazz = SdkGateway.class.getClassLoader().loadClass(StringDecoder.sdkClassName());
            Method method = clazz.getMethod(StringDecoder.queryChannelMethodName(), int.class);
            Object response = method.invoke(null, type);
            if (response != null) {
                result = Integer.parseInt(response.toString());
            }
        } catch (Throwable th) {
        }
        return (result);
    }

    // Loads the SDK class at runtime; all calls below are forwarded to it by reflection.
    private synchronized void initSdk() {
        try {
            if (sdkClass == null) {
                sdkClass = getClass().getClassLoader().loadClass(StringDecoder.sdkClassName());
            }
            if (sdkInstance == null) {
                Constructor constructor = sdkClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                sdkInstance = constructor.newInstance(context);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Expects the SDK reply to be JSON with the string fields "data", "net" and "err". "net" is
     * checked first and throws ApiError. "err" then throws ApiException with code "b", or -1 when
     * absent. Malformed JSON gives null rather than an exception, and so does a missing reply.
     */
    public ItemDetail submitOrder(ProductInfo item) throws ApiException, ApiError {
        ItemDetail result = null;
        if (item != null) {
            Object response = null;
            try {
                initSdk();
                Method method = sdkClass.getMethod(StringDecoder.submitOrderMethodName(), String.class);
                response = method.invoke(sdkInstance, item.toJson());
            } catch (Throwable th) {
            }
            if (response != null) {
                try {
                    JSONObject dict = new JSONObject(response.toString());
                    String data = JSONRequester.getString(dict, "data", (String) null);
                    String netError = JSONRequester.getString(dict, "net", (String) null);
                    String apiError = JSONRequester.getString(dict, "err", (String) null);
                    if (!StringUtils.isEmpty(netError)) {
                        JSONObject netDict = new JSONObject(netError);
                        String message = JSONRequester.getString(netDict, "a", (String) null);
                        throw new ApiError(message);
                    }
                    if (!StringUtils.isEmpty(apiError)) {
                        JSONObject errDict = new JSONObject(apiError);
                        String message = JSONRequester.getString(errDict, "a", (String) null);
                        int code = JSONRequester.getInt(errDict, "b", -1);
                        throw new ApiException(code, message);
                    }
                    result = new ItemDetail();
                    result.parseJson(data);
                } catch (JSONException ex) {
                    result = null;
                }
            }
        }
        return (result);
    }

    /**
     * Follows the same reply contract as submitOrder. A reflection failure or a null reply returns
     * null, which is indistinguishable from malformed JSON.
     */
    public ProductList queryProductList(int page, int pageSize, int type) throws ApiException, ApiError {
        ProductList result;
        Object queryResult = null;
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.queryProductListMethodName(), int.class, int.class, int.class);
            queryResult = method.invoke(sdkInstance, page, pageSize, type);
        } catch (Throwable th) {
        }
        if (queryResult != null) {
            try {
                JSONObject dict = new JSONObject(queryResult.toString());
                String dataContent = JSONRequester.getString(dict, "data", (String) null);
                String networkError = JSONRequester.getString(dict, "net", (String) null);
                String errorMessage = JSONRequester.getString(dict, "err", (String) null);
                if (!StringUtils.isEmpty(networkError)) {
                    JSONObject errorDict = new JSONObject(networkError);
                    String errorText = JSONRequester.getString(errorDict, "a", (String) null);
                    throw new ApiError(errorText);
                }
                if (!StringUtils.isEmpty(errorMessage)) {
                    JSONObject apiErrorDict = new JSONObject(errorMessage);
                    String errorText = JSONRequester.getString(apiErrorDict, "a", (String) null);
                    int errorCode = JSONRequester.getInt(apiErrorDict, "b", -1);
                    throw new ApiException(errorCode, errorText);
                }
                result = new ProductList();
                result.parseJson(dataContent);
            } catch (JSONException ex) {
                result = null;
            }
        } else {
            result = null;
        }
        return (result);
    }

    public ContentInfoList queryProfile(int page, int type) throws ApiException, ApiError {
        ContentInfoList profile;
        Object response = null;
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.queryProfileMethodName(), int.class, int.class);
            response = method.invoke(sdkInstance, page, type);
        } catch (Throwable th) {
        }
        if (response != null) {
            try {
                JSONObject result = new JSONObject(response.toString());
                String data = JSONRequester.getString(result, "data", (String) null);
                String netMsg = JSONRequester.getString(result, "net", (String) null);
                String errMsg = JSONRequester.getString(result, "err", (String) null);
                if (!StringUtils.isEmpty(netMsg)) {
                    JSONObject netErr = new JSONObject(netMsg);
                    String errText = JSONRequester.getString(netErr, "a", (String) null);
                    throw new ApiError(errText);
                }
                if (!StringUtils.isEmpty(errMsg)) {
                    JSONObject apiErr = new JSONObject(errMsg);
                    String errText = JSONRequester.getString(apiErr, "a", (String) null);
                    int errCode = JSONRequester.getInt(apiErr, "b", -1);
                    throw new ApiException(errCode, errText);
                }
                profile = new ContentInfoList();
                profile.parseJson(data);
            } catch (JSONException ex) {
                profile = null;
            }
        } else {
            profile = null;
        }
        return (profile);
    }

    public void close() {
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.closeMethodName());
            method.invoke(sdkInstance);
        } catch (Throwable th) {
        }
    }

    public void queryOrderAsync(final int type, final int page, final int pageSize, final CacheListener callback) {
        if (callback == null) {
            DebugSwitch.log(StringDecoder.queryOrderLogText());
        } else {
            AsyncExecutor.execute(new QueryTask(this, type, page, pageSize, callback));
        }
    }

    public void queryRewardAsync(final int type, final int subType, final RewardAdListener callback) {
        if (callback == null) {
            DebugSwitch.log(StringDecoder.adQueryLogText());
        } else {
            AsyncExecutor.execute(new LoadTask(this, type, subType, callback));
        }
    }

    public void queryInterstitialAsync(final int page, final int type, final InterstitialAdListener callback) {
        if (callback == null) {
            DebugSwitch.log(StringDecoder.adQueryLogText());
        } else {
            AsyncExecutor.execute(new FetchTask(this, page, type, callback));
        }
    }

    public void startOrder(android.app.Activity activity, ItemDetail request) {
        startOrderForResult(activity, request, null);
    }

    /**
     * The callback's hashCode is passed to the SDK as a request code, with -1 when there is no
     * callback. Registration errors are ignored so the order still starts.
     */
    public void startOrderForResult(android.app.Activity activity, ItemDetail itemDetail, Callback taskCallback) {
        int code;
        if (activity != null && itemDetail != null) {
            try {
                if (taskCallback == null)
                    code = -1;
                else
                    code = taskCallback.hashCode();
                try {
                    ReflectionLoader.install(context);
                    TaskDispatcher.getInstance().register(taskCallback);
                } catch (Throwable ex) {
                }
                initSdk();
                Method method = sdkClass.getMethod(StringDecoder.startOrderMethodName(), android.app.Activity.class, String.class, int.class);
                method.invoke(sdkInstance, activity, itemDetail.toJson(), code);
            } catch (Throwable th) {
            }
        }
    }

    public void startOrderWithProduct(android.app.Activity activity, ProductInfo productInfo) {
        ItemDetail request = new ItemDetail(productInfo);
        startOrderForResult(activity, request, null);
    }

    public void startOrderWithProductForResult(android.app.Activity activity, ProductInfo productInfo, Callback taskCallback) {
        ItemDetail request = new ItemDetail(productInfo);
        startOrderForResult(activity, request, taskCallback);
    }

    public void handleIntent(Intent intent) {
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.handleIntentMethodName(), Intent.class);
            method.invoke(sdkInstance, intent);
        } catch (Throwable th) {
        }
    }

    public void queryProductAsync(ProductInfo item, ItemListener callback) {
        if (callback == null) {
            DebugSwitch.log(StringDecoder.productQueryLogText());
        } else {
            AsyncExecutor.execute(new LookupTask(this, item, callback));
        }
    }

    public void addListener(EventListener listener) {
        try {
            CacheNotifier.getInstance().addListener(listener);
        } catch (Throwable ex) {
        }
    }

    public void queryShare(ContentInfo contentInfo) {
        queryShareWithCallback(contentInfo, null);
    }

    /**
     * The callback fires only when the SDK returns a value. 0 means success and anything else is
     * passed through as a failure code. A non-numeric reply is swallowed and no callback is made.
     */
    public void queryShareWithCallback(ContentInfo contentInfo, CodeCallback callback) {
        if (contentInfo != null) {
            try {
                initSdk();
                Method method = sdkClass.getMethod(StringDecoder.queryShareMethodName(), String.class);
                Object status = method.invoke(sdkInstance, contentInfo.toJson());
                if (status != null && callback != null) {
                    int statusCode = Integer.parseInt(status.toString());
                    if (statusCode == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(statusCode);
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    public void setLogEnabled(boolean enabled) {
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.setLogEnabledMethodName(), boolean.class);
            method.invoke(sdkInstance, enabled);
        } catch (Throwable th) {
        }
    }

    /**
     * A null resource returns false without touching the SDK. A non-"true" reply also yields
     * false.
     */
    public boolean checkPermission(android.app.Activity activity, CachedResource cachedResource) {
        boolean allowed = false;
        if (cachedResource != null) {
            try {
                initSdk();
                Method method = sdkClass.getMethod(StringDecoder.checkPermissionMethodName(), android.app.Activity.class, String.class);
                Object result = method.invoke(sdkInstance, activity, cachedResource.toJson());
                if (result != null) {
                    allowed = Boolean.parseBoolean(result.toString());
                }
            } catch (Throwable th) {
            }
        }
        return allowed;
    }

    public boolean isFeatureEnabled(String feature) {
        boolean result = false;
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.isFeatureEnabledMethodName(), String.class);
            Object response = method.invoke(sdkInstance, feature);
            if (response != null) {
                result = Boolean.parseBoolean(response.toString());
            }
        } catch (Throwable th) {
        }
        return (result);
    }

    public CachedResourceList queryVersion(int type, int format) throws ApiException, ApiError {
        CachedResourceList result;
        Object invokeResult = null;
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.queryVersionMethodName(), int.class, int.class);
            invokeResult = method.invoke(sdkInstance, type, format);
        } catch (Throwable th) {
        }
        if (invokeResult != null) {
            try {
                JSONObject jsonObject = new JSONObject(invokeResult.toString());
                String dataValue = JSONRequester.getString(jsonObject, "data", (String) null);
                String networkError = JSONRequester.getString(jsonObject, "net", (String) null);
                String apiError = JSONRequester.getString(jsonObject, "err", (String) null);
                if (!StringUtils.isEmpty(networkError)) {
                    JSONObject errorObj = new JSONObject(networkError);
                    String errorMsg = JSONRequester.getString(errorObj, "a", (String) null);
                    throw new ApiError(errorMsg);
                }
                if (!StringUtils.isEmpty(apiError)) {
                    JSONObject errorObj = new JSONObject(apiError);
                    String errorMsg = JSONRequester.getString(errorObj, "a", (String) null);
                    int errorCode = JSONRequester.getInt(errorObj, "b", -1);
                    throw new ApiException(errorCode, errorMsg);
                }
                result = new CachedResourceList();
                result.parseJson(dataValue);
            } catch (JSONException ex) {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }

    public void dispose() {
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.disposeMethodName());
            method.invoke(sdkInstance);
        } catch (Throwable th) {
        }
    }

    public void removeListener(EventListener listener) {
        try {
            CacheNotifier.getInstance().removeListener(listener);
        } catch (Throwable ex) {
        }
    }

    public boolean isReady() {
        boolean isReady = false;
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.isReadyMethodName());
            Object result = method.invoke(sdkInstance);
            if (result != null) {
                isReady = Boolean.parseBoolean(result.toString());
            }
        } catch (Throwable th) {
        }
        return (isReady);
    }

    public String getSdkVersion() {
        String version = null;
        try {
            initSdk();
            Method method = sdkClass.getMethod(StringDecoder.sdkVersionMethodName());
            Object result = method.invoke(sdkInstance);
            if (result != null) {
                version = result.toString();
            }
        } catch (Throwable th) {
        }
        return (version);
    }

    public boolean isEnabledOnDevice() {
        return (PermissionChecker.checkAll(context, false));
    }
}
