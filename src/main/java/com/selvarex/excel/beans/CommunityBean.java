package com.selvarex.excel.beans;

import java.util.List;

/** A page of course comments; no screen shows their fields. */
public class CommunityBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
