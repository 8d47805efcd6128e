package com.selvarex.excel.beans;

import java.util.List;

/** A course: its name, picture, text and lessons. */
public class PlayDetailBean {

    private String name;
    /** Picture path, relative to the media host. */
    private String pic;
    private String info;
    private List<MaterialsBean> materials;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getInfo() {
        return info;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    /** A lesson: its video address, and whether it is the one playing (kept by the screen). */
    public static class MaterialsBean {
        private String url;
        private boolean checkPlay;

        public String getUrl() {
            return url;
        }

        public boolean getCheckPlay() {
            return checkPlay;
        }

        public void setCheckPlay(boolean checkPlay) {
            this.checkPlay = checkPlay;
        }
    }
}
