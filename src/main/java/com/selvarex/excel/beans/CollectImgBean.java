/*
 * Holds one image string, imgStr, which is read and set through plain accessors.
 */
package com.selvarex.excel.beans;

public class CollectImgBean {
    String imgStr;

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }
}
