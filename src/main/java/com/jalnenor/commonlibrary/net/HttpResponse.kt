package com.jalnenor.commonlibrary.net

/**
 * The backend's answer: code 200 (or the message "请求成功") on success, with the data.
 */
data class HttpResponse<T>(val code: Int, val message: String?, val data: T?)
