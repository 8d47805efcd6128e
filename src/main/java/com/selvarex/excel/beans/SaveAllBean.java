package com.selvarex.excel.beans;

import java.util.ArrayList;

/** All saved tables, each element one SaveBean as JSON. */
public class SaveAllBean {

    private ArrayList<String> stringArrayList;

    public ArrayList<String> getStringArrayList() {
        return stringArrayList;
    }

    public void setStringArrayList(ArrayList<String> stringArrayList) {
        this.stringArrayList = stringArrayList;
    }
}
