/*
 * Carries four status strings named after phone makers, a version status and three price strings,
 * each with a matching getter and setter. No value is parsed or checked here, so callers decide
 * what each status text means and convert prices themselves. Any field that is never set stays
 * null.
 */
package com.selvarex.excel.beans;

public class SwitchBean {

    /**
     * Statuses stay as raw strings; nothing in this class maps them to true or false.
     */
    private String oppo_status;
    private String mi_status;
    private String vivo_status;
    private String huawei_status;
    private String version_status;
    /**
     * Prices are strings too, so any arithmetic needs parsing first, which can fail on empty or
     * non-numeric text.
     */
    private String ever_price;
    private String year_price;
    private String quarter_price;

    public String getOppo_status() {
        return oppo_status;
    }

    public void setOppo_status(String oppo_status) {
        this.oppo_status = oppo_status;
    }

    public String getMi_status() {
        return mi_status;
    }

    public void setMi_status(String mi_status) {
        this.mi_status = mi_status;
    }

    public String getVivo_status() {
        return vivo_status;
    }

    public void setVivo_status(String vivo_status) {
        this.vivo_status = vivo_status;
    }

    public String getHuawei_status() {
        return huawei_status;
    }

    public void setHuawei_status(String huawei_status) {
        this.huawei_status = huawei_status;
    }

    public String getVersion_status() {
        return version_status;
    }

    public void setVersion_status(String version_status) {
        this.version_status = version_status;
    }

    public String getEver_price() {
        return ever_price;
    }

    public void setEver_price(String ever_price) {
        this.ever_price = ever_price;
    }

    public String getYear_price() {
        return year_price;
    }

    public void setYear_price(String year_price) {
        this.year_price = year_price;
    }

    public String getQuarter_price() {
        return quarter_price;
    }

    public void setQuarter_price(String quarter_price) {
        this.quarter_price = quarter_price;
    }
}
