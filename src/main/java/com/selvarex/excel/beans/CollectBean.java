package com.selvarex.excel.beans;

/** The collected courses answer; no screen reads its fields. */
public class CollectBean {
}
