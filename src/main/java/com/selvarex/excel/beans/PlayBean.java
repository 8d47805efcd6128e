package com.selvarex.excel.beans;

import java.util.List;

/** One page of the video list. */
public class PlayBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /** Picture path, relative to the media host. */
        private String pic;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
