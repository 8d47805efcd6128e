package com.selvarex.excel.beans;

/** The user info answer; no screen reads its fields. */
public class MineDataBean {
}
