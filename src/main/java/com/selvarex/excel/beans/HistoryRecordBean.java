/*
 * Wraps a list of history id strings; the setter keeps the given list itself, so later changes to
 * that list show here.
 */
package com.selvarex.excel.beans;

import java.util.ArrayList;

public class HistoryRecordBean {

    ArrayList<String> historyIdList;

    public ArrayList<String> getHistoryIdList() {
        return historyIdList;
    }

    public void setHistoryIdList(ArrayList<String> historyIdList) {
        this.historyIdList = historyIdList;
    }
}
