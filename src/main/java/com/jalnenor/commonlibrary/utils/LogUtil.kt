/*
 * Gates Android Log calls behind a global switch and a minimum level. Each method returns early
 * unless isdebug is true and level is at or below that method's own rank, then writes the message.
 * The untagged methods use a fixed tag, while the t-prefixed ones take the caller's tag.
 */
package com.jalnenor.commonlibrary.utils

import android.util.Log

object LogUtil {
    val isdebug: Boolean = true
    private const val VERBOSE = 1
    private const val DEBUG = 2
    private const val INFO = 3
    private const val WARN = 4
    private const val ERROR = 5
    /**
     * Minimum rank that still logs. For example, level = 3 (INFO) silences v and d but keeps i, w
     * and e, and any value above 5 silences every method. The named constants are private, so
     * callers set plain numbers.
     */
    var level = VERBOSE

    fun v(msg: String) {
        if (!isdebug) {
            return
        }
        if (level > VERBOSE) {
            return
        }
        // Inside an object, javaClass is the LogUtil class itself, so every untagged call logs
        // under the tag LogUtil rather than the calling class.
        Log.v(javaClass.simpleName, msg)
    }


    fun d(msg: String) {
        if (!isdebug) {
            return
        }
        if (level > DEBUG) {
            return
        }
        Log.d(javaClass.simpleName, msg)
    }

    fun i(msg: String) {
        if (!isdebug) {
            return
        }
        if (level > INFO) {
            return
        }
        Log.i(javaClass.simpleName, msg)
    }

    fun w(msg: String) {
        if (!isdebug) {
            return
        }
        if (level > WARN) {
            return
        }
        Log.w(javaClass.simpleName, msg)
    }

    fun e(msg: String) {
        if (!isdebug) {
            return
        }
        if (level > ERROR) {
            return
        }
        Log.e(javaClass.simpleName, msg)
    }


    fun tv(tag:String,msg: String) {
        if (!isdebug) {
            return
        }
        if (level > VERBOSE) {
            return
        }
        Log.v(tag, msg)
    }

    fun td(tag:String,msg: String) {
        if (!isdebug) {
            return
        }
        if (level > DEBUG) {
            return
        }
        Log.d(tag, msg)
    }

    fun ti(tag:String,msg: String) {
        if (!isdebug) {
            return
        }
        if (level > INFO) {
            return
        }
        Log.i(tag, msg)
    }

    fun tw(tag:String,msg: String) {
        if (!isdebug) {
            return
        }
        if (level > WARN) {
            return
        }
        Log.w(tag, msg)
    }

    fun te(tag:String,msg: String) {
        if (!isdebug) {
            return
        }
        if (level > ERROR) {
            return
        }
        Log.e(tag, msg)
    }

}
