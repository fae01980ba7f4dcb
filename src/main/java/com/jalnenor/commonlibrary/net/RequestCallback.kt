package com.jalnenor.commonlibrary.net

/**
 * Result of a backend request (see BaseSubscriber): the data on success; on failure a plain
 * callback gets a toast, a multiply callback onFail, a toast callback both.
 */
interface RequestCallback<T> {
    fun onSuccess(data: T?)
}

abstract class RequestMultiplyCallback<T> : RequestCallback<T> {
    abstract fun onFail(exception: BaseException)
}

/**
 * Adds no members. Only its type decides that failures also show a toast.
 */
abstract class RequestMultiplyToastCallback<T> : RequestMultiplyCallback<T>()
