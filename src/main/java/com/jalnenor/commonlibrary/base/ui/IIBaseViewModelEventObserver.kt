/*
 * Connects a view model's event LiveData to the screen's handlers. initViewModelEvent observes
 * baseActionEventLivedata under getLifecycleOwner() and maps each action number to one method of
 * IBaseViewModelEvent.
 */
package com.jalnenor.commonlibrary.base.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import com.jalnenor.commonlibrary.net.intface.IBaseViewModelEvent

/**
 * Lets a screen carry out the events its view model posts (the numbers of BaseViewModel).
 */
interface IIBaseViewModelEventObserver : IBaseViewModelEvent {
    fun getLifecycleOwner(): LifecycleOwner

    /**
     * Returning null by default makes initViewModelEvent observe nothing, so a screen must
     * override this to receive any event.
     */
    fun initViewModel(): BaseViewModel? = null

    fun initViewModelEvent() {
        initViewModel()?.baseActionEventLivedata?.observe(getLifecycleOwner(), Observer {
            // Numbers outside 1..6 are ignored; only 1, 3 and 6 use the event's message.
            when (it.action) {
                1 -> showLoading(it.message)
                2 -> dismissLoading()
                3 -> showToast(it.message)
                4 -> finishView()
                5 -> pop()
                6 -> tShowToast(it.message)
            }
        })
    }
}
