/*
 * Mutable holder for the login or registration result; expireTime stays 0 unless the response sets
 * it.
 */
package com.jalnenor.ice.bean

class User {
    var Authorization:String? = null
    var expireTime:Long = 0L
    var userName:String? = null
    var account:String? = null

    override fun toString(): String {
        return "User(Authorization=$Authorization, expireTime=$expireTime, userName=$userName, account=$account)"
    }


}
