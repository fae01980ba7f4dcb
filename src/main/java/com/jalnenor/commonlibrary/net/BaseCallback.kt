/*
 * Adapts an RxJava Observer so subclasses implement only onNextResponse and onErrorResponse;
 * subscribe and complete signals are ignored and the Disposable is not kept.
 */
package com.jalnenor.commonlibrary.net

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseCallback<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {
        onNextResponse(t)
    }

    override fun onError(e: Throwable) {
        onErrorResponse(e)
    }

    override fun onComplete() {

    }

    protected abstract fun onNextResponse(t: T)

    protected abstract fun onErrorResponse(throwable: Throwable)
}
