/*
 * Declares UI event callbacks; the no-argument showLoading delegates with an empty message.
 */
package com.jalnenor.commonlibrary.net.intface

interface IBaseViewModelEvent {
    fun showToast(msg:String)
    fun tShowToast(msg:String)
    fun showLoading(msg:String)
    fun dismissLoading()
    fun pop()
    fun finishView()
    fun showLoading()=showLoading("")
}
