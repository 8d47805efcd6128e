package com.selvarex.lib_base.net;

/** Result of one request to the backend, delivered on the main thread. */
public abstract class ARequstCall<T> {

    public abstract void onSuccessCall(T t);

    public abstract void onFailedCall(int code, String msg);
}
