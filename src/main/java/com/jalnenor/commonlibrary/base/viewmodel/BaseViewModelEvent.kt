package com.jalnenor.commonlibrary.base.viewmodel

/**
 * One event of a view model; action is one of BaseViewModel's numbers.
 */
class BaseViewModelEvent(val action: Int) {
    /**
     * Empty unless set. Only the loading and toast actions pass it on.
     */
    var message: String = ""
}
