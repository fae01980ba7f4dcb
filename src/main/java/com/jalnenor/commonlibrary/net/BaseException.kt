/*
 * Sealed base for request errors carrying a code, -1024 by default.
 */
package com.jalnenor.commonlibrary.net

sealed class BaseException(errorMessage: String, val code: Int = -1024) : RuntimeException(errorMessage)
