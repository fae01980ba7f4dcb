package com.jalnenor.commonlibrary.utils

import android.util.Log
import android.view.View

// Forwards a click only if at least `times` ms passed since the last forwarded one.
class ClickProxy(val click:View.OnClickListener):View.OnClickListener {
    private var lastclick:Long=0
    private val times:Long =600

    override fun onClick(v: View?) {
        if (v==null){
            Log.d("gooood:","null")
        }
        // A click within 600 ms of the last forwarded one is dropped, and dropped clicks do not
        // reset the timer.
        if (System.currentTimeMillis()-lastclick>=times){
            click.onClick(v)
            // The timer restarts after the wrapped listener returns, so a slow handler widens the
            // window.
            lastclick=System.currentTimeMillis()
            Log.d("gooood:","System.currentTimeMillis() - lastclick >= times" )
        }else{
            Log.d("gooood:","else" )
        }

    }

}
