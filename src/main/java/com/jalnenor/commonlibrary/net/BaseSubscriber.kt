/*
 * Observer that execute attaches to every request. It unwraps OptionT into
 * RequestCallback.onSuccess. On error it builds a message and, depending on the callback type,
 * shows a toast, calls onFail with a BaseException, or both.
 */
package com.jalnenor.commonlibrary.net

import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.commonlibrary.utils.ToastUtil

import io.reactivex.observers.DisposableObserver

class BaseSubscriber<T>(private val requestCallback: RequestCallback<T>?) : DisposableObserver<OptionT<T>>() {

    override fun onNext(t: OptionT<T>) {
        LogUtil.td(TAG, "onNext")
        // value is null when the response carried no data.
        requestCallback?.onSuccess(t.value)
    }

    override fun onError(e: Throwable) {
        // Without a callback, errors are dropped with no toast.
        if (requestCallback == null) return
        // A null or blank message falls back to "未知错误"; a bare IOException with no message yields
        // that text.
        val errorMsg = if (e.message != null && e.message!!.isNotBlank()) e.message!! else "未知错误"
        // Branches are tested in order, so a callback matching both multiply types takes the toast
        // branch.
        when (requestCallback) {
            is RequestMultiplyToastCallback -> {
                ToastUtil.showToast(errorMsg)
                if (e is BaseException) {
                    requestCallback.onFail(e)
                } else {
                    // Non-BaseException errors are rewrapped, so onFail always gets a
                    // BaseException with code -1024.
                    requestCallback.onFail(ServerResultException( errorMsg))
                }
            }
            is RequestMultiplyCallback -> {
               if (e is BaseException) {
                    requestCallback.onFail(e)
                } else {
                    requestCallback.onFail(ServerResultException( errorMsg))
                }
            }
            else -> {
                // Other callbacks get no failure call, only the toast.
                ToastUtil.showToast(errorMsg)
            }
        }
    }

    override fun onComplete() {
    }

    companion object {
        const val TAG = "BaseSubscriber"
    }
}
