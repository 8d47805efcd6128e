package com.selvarex.excel.beans

/** A built-in template on the home screen: cover drawable, file name, and a spare text. */
class HomeBean(val img: Int, val title: String, val third: String)
