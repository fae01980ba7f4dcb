/*
 * Turns UI requests into numbered events on one LiveData that a screen observes: 1 show loading, 2
 * dismiss, 3 toast, 4 finish, 5 pop, 6 tShowToast; only 1, 3 and 6 carry a message. Anything
 * holding it as IBaseViewModelEvent can drive the screen.
 */
package com.jalnenor.commonlibrary.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalnenor.commonlibrary.net.intface.IBaseViewModelEvent

open class BaseViewModel : ViewModel(), IBaseViewModelEvent {

    /**
     * Every setter assigns value directly, so calls must come from the main thread.
     */
    val baseActionEventLivedata =  MutableLiveData<BaseViewModelEvent>()

    override fun showLoading() {
        super.showLoading()
    }

    override fun showLoading(msg: String) {
        baseActionEventLivedata.value = BaseViewModelEvent(1).apply {
            message = msg
        }
    }

    override fun dismissLoading() {
        baseActionEventLivedata.value = BaseViewModelEvent(2)
    }

    override fun showToast(msg: String) {
        baseActionEventLivedata.value = BaseViewModelEvent(3).apply {
            message = msg
        }
    }

    override fun finishView() {
        baseActionEventLivedata.value = BaseViewModelEvent(4)
    }

    override fun pop() {
        baseActionEventLivedata.value = BaseViewModelEvent(5)
    }

    override fun tShowToast(msg: String) {
        baseActionEventLivedata.value = BaseViewModelEvent(6).apply {
            message = msg
        }
    }
}
