package com.selvarex.lib_base.funinterfaces;

/** Result of an api call, delivered on the main thread. */
public abstract class IBaseRequestImp<T> {

    public abstract void onRequestSuccess(T t);

    public void onRequestError(int code, String msg) {
    }
}
