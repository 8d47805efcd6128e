package com.selvarex.excel.beans;

/** An entry of SaveLocationBean; nothing reads its fields. */
public class TabItem {
}
