/*
 * Runs a countdown on MainScope that writes 5 down to 0 into countDown, one value a second, and
 * then cancels that scope.
 */
package com.jalnenor.devicemodule.model

import androidx.lifecycle.MutableLiveData
import com.jalnenor.commonlibrary.base.viewmodel.BaseViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HotSpotConnectModel : BaseViewModel(){

    var countDown = MutableLiveData<Int>()

    fun countDown() {
        var scope = MainScope();
        scope.launch {
            run {
                // Covers six values, 5 through 0. The delay also runs after 0, so a run lasts
                // about six seconds. Each call makes its own scope, so overlapping calls both
                // write countDown.
                for (i in 0..5) {
                    countDown.value = 5 - i
                    delay(1000)
                }
                scope.cancel()
            }
        }
    }
}
