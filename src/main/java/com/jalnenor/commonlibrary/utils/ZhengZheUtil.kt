package com.jalnenor.commonlibrary.utils

/**
 * Format rules of the account forms: a mobile number (11 digits starting 13-19), an e-mail
 * address, and a password of 6 to 16 letters or digits.
 */
object ZhengZheUtil {
    fun isMobileNO(mobile: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(mobile)

    /**
     * Needs a top-level part of two or more letters. An empty string fails all three checks.
     */
    fun checkEmail(email: String): Boolean = Regex("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$").matches(email)

    fun checkPas(password: String): Boolean = Regex("^[A-Za-z0-9]{6,16}$").matches(password)
}
