package com.selvarex.excel.beans

import com.google.gson.Gson
import okhttp3.Response

/** The web-office service's answer; redirect_url is the page that shows the file. */
data class BodyBean(val code: Int, val msg: String?, val redirect_url: String?)

/**
 * The answer in [body], read from [response]; null when the response has an error status, the body
 * is not this JSON or it gives no page address.
 */
fun bodyBeanOf(response: Response, body: String): BodyBean? = if (!response.isSuccessful) null
    else runCatching { Gson().fromJson(body, BodyBean::class.java) }.getOrNull()?.takeIf { it.redirect_url != null }
