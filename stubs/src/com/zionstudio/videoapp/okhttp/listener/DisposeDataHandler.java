// Stand-in for the okhttp wrapper library's DisposeDataHandler (com.zionstudio.videoapp.okhttp).
package com.zionstudio.videoapp.okhttp.listener;

public class DisposeDataHandler {
    public final DisposeDataListener mListener;
    public final Class<?> mClass;

    public DisposeDataHandler(DisposeDataListener listener) {
        this(listener, null);
    }

    public DisposeDataHandler(DisposeDataListener listener, Class<?> clazz) {
        mListener = listener;
        mClass = clazz;
    }
}
