package com.selvarex.lib_base.net;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Base of the app's api: a parameter map that each call clears and fills, gson and the request. */
public class LibApi {

    protected Context context;
    protected TreeMap<String, Object> map = new TreeMap<>();
    protected Gson gson = new Gson();
    protected LibRequest request = new LibRequest();

    public LibApi(Context context) {
        this.context = context;
    }

    /** The list itself, or an empty one for null. */
    public <T> List<T> checkList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
