// Stand-in for the entity classes of the account, app-config and order backend SDK
// (com.contrast.backend.entity.response); only the fields the app reads.
package com.contrast.backend.entity.response

/** The answer of every backend call. */
class ResponseData<T>(val success: Boolean, val message: String, val data: T?)

class AppConfigResponseData(val adSwitch: Boolean, val paySwitch: Boolean)

class LoginResponseData(val token: String)

class UserInfoResponseData(val name: String, val introduction: String, val avatar: String)

class VipResponseData(val isVip: Boolean)

class AliPayOrderResponseData(val sign: String)
