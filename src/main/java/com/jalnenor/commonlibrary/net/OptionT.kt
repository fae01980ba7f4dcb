/*
 * Holds one possibly null value so it can travel through RxJava.
 */
package com.jalnenor.commonlibrary.net

class OptionT<T>(val value: T)
