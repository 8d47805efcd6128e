package com.selvarex.excel.beans

/** The web-office service's answer; redirect_url is the page that shows the file. */
data class BodyBean(val code: Int, val msg: String?, val redirect_url: String?)
