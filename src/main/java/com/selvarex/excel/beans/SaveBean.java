package com.selvarex.excel.beans;

/**
 * One saved table: its type ("0" to "7", which table screen opens it) and the path of its saved
 * picture.
 */
public class SaveBean {

    private String type;
    private String imgPasth;

    public String getType() {
        return type;
    }

    public String getImgPasth() {
        return imgPasth;
    }
}
