/*
 * Runs Retrofit requests returning HttpResponse envelopes: work is subscribed on an IO thread and
 * observed on the main thread. Unless the call is quiet, a loading indicator is shown and
 * dismissed through the optional IBaseViewModelEvent. A successful envelope has its data unwrapped
 * into OptionT, and any other becomes a ServerResultException. BaseSubscriber then hands either
 * outcome to the RequestCallback.
 */
package com.jalnenor.commonlibrary.net

import com.jalnenor.commonlibrary.net.intface.IBaseViewModelEvent
import com.jalnenor.commonlibrary.utils.LogUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

open class BaseRemoteDataSource(private val baseViewModelEvent: IBaseViewModelEvent?) {

    protected fun <T> getService(clz: Class<T>): T {
        return RetrofitClient.getInstance().createServiceApi(clz)
    }

    protected fun <T : Any> getService(clz: Class<T>, host: String): T {
        return RetrofitClient.getInstance().createServiceApi(host, clz)
    }
    

    /**
     * quietly defaults to false, so loading shows unless asked otherwise; the observer from
     * subscribeWith is not stored, so nothing here cancels the request.
     */
    protected fun <T> execute(
        observable: Observable<HttpResponse<T>>,
        callback: RequestCallback<T>?,
        quietly: Boolean = false
    ) {
        exe(observable, BaseSubscriber(callback),  quietly)
    }

    private fun <T> exe(
        observable: Observable<HttpResponse<T>>,
        observer: DisposableObserver<OptionT<T>>,
        quietly: Boolean,
    ) {
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                if (!quietly) {
                    showLoading()
                }
            }
            .doFinally {
                if (!quietly) {
                    dismissLoading()
                }
            }
            .flatMap {
                LogUtil.td(TAG, "tt--${it.toString()}")
                // Success is code 200 or, whatever the code, a message of exactly "请求成功"; code 500
                // with that message still succeeds.
                if (it.code == 200 || it.message == "请求成功") {
                    LogUtil.td(TAG, "ok")
                    @Suppress("UNCHECKED_CAST")
		            val t = OptionT<T>(value = it.data as T)
                    createData<OptionT<T>>(t)
                } else {
                    LogUtil.td(TAG, "未知错误")
                    // Throwing inside flatMap ends the stream with onError; code 401 with no
                    // message gives ServerResultException("未知错误", 401).
                    throw ServerResultException(it.message ?: "未知错误", it.code)
                }
            }
            .subscribeWith(observer)
    }

    private fun <T : Any> createData(t: T): Observable<T> {
        // Emits the single item and then completes; an exception escaping the downstream onNext is
        // routed to onError.
        return Observable.create {
            try {
                it.onNext(t)
                LogUtil.td(TAG, "next")
                it.onComplete()
                LogUtil.td(TAG, "onComplete")
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

    private fun showLoading() {
        baseViewModelEvent?.showLoading()
    }

    private fun dismissLoading() {
        baseViewModelEvent?.dismissLoading()
    }

    private fun showToast(msg: String) {
        baseViewModelEvent?.showToast(msg)
    }

    companion object {
        const val TAG = "BaseRemoteDataSource"
    }

}
