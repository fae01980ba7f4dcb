/*
 * BaseException thrown for unsuccessful responses and used to rewrap other errors.
 */
package com.jalnenor.commonlibrary.net

class ServerResultException(message: String, code: Int = -1024) : BaseException(message, code)
