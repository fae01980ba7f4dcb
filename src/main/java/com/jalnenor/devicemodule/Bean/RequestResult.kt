/*
 * Carries a success flag and a message, both nullable and mutable, so either may stay unset.
 */
package com.jalnenor.devicemodule.Bean

class RequestResult(var isSuccess:Boolean?,var msgString:String?, ) {
}
