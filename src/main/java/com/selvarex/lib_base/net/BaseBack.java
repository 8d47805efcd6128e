package com.selvarex.lib_base.net;

import com.google.gson.JsonElement;

/**
 * The backend's answer: {"code":1,"msg":"ok","data":...}. Code 1 is success, anything else a
 * failure with msg as its reason.
 */
public class BaseBack {
    public static final int SUCCESS = 1;

    int code;
    String msg;
    JsonElement data;

    /** The data element as JSON text, for gson.fromJson; null when there is none. */
    public String getData() {
        return data == null || data.isJsonNull() ? null : data.toString();
    }
}
