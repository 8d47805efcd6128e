/*
 * Holds a list of TabItem objects; the getter and setter pass the same list reference with no
 * copy.
 */
package com.selvarex.excel.beans;

import java.util.ArrayList;

public class SaveLocationBean {

    private ArrayList<TabItem> tabItemArrayList;

    public ArrayList<TabItem> getTabItemArrayList() {
        return tabItemArrayList;
    }

    public void setTabItemArrayList(ArrayList<TabItem> tabItemArrayList) {
        this.tabItemArrayList = tabItemArrayList;
    }
}
