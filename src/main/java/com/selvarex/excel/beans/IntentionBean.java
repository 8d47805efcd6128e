/*
 * Holds a name, a downNumber and an upNumber kept as strings, plus a discuss flag; nothing checks
 * that the numbers parse or how they relate.
 */
package com.selvarex.excel.beans;

public class IntentionBean {

    String name;
    String downNumber;
    String upNumber;
    /**
     * This starts false rather than null, but setDiscuss can still store null, so callers unboxing
     * getDiscuss must allow for that.
     */
    Boolean discuss = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownNumber() {
        return downNumber;
    }

    public void setDownNumber(String downNumber) {
        this.downNumber = downNumber;
    }

    public String getUpNumber() {
        return upNumber;
    }

    public void setUpNumber(String upNumber) {
        this.upNumber = upNumber;
    }

    public Boolean getDiscuss() {
        return discuss;
    }

    public void setDiscuss(Boolean discuss) {
        this.discuss = discuss;
    }
}
