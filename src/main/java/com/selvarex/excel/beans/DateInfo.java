/*
 * Pairs a date string with a week string; both are stored as given, with no parsing or checks.
 */
package com.selvarex.excel.beans;

public class DateInfo {
    private String Date;
    private String week;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

}
