package com.selvarex.excel.beans

/** A template in a list: its file name and the address of its cover picture. */
class ModeBean {
    var title: String = ""
    var cover: String = ""
}
