// Stand-in for the okhttp wrapper library's DisposeDataListener (com.zionstudio.videoapp.okhttp).
package com.zionstudio.videoapp.okhttp.listener;

public interface DisposeDataListener {
    /** responseObj: the body parsed into the handler's class, else as a Gson JsonElement; responseString: the raw body. */
    void onSuccess(Object responseObj, String responseString);

    void onFailure(Object reasonObj);
}
