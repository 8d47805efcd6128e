package com.selvarex.excel.beans;

/** The login answer; no screen reads its fields. */
public class LoginBean {
}
