/*
 * Compound input row that inflates edittext_line into itself, with a ClearEditText and a side
 * TextView that callers can make clickable. The constructor reads the styled attributes first,
 * then initView applies them as the hint, the input type and the side text's visibility. sendMsg
 * disables and greys the side text and reback restores it. timer ticks once a second on the main
 * thread and calls reback on the tick with value 50, then stops itself.
 */
package com.jalnenor.ice.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnenor.commonlibrary.utils.LogUtil
import com.jalnenor.commonlibrary.widget.ClearEditText
import com.jalnenor.devicemodule.utils.LogHelper
import com.jalnenor.ice.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class LineEditText : RelativeLayout {


    /**
     * These four values are set only from XML attributes in the constructor, and initView reads
     * them.
     */
    private var mhint: String = ""
    private var mgetMsg: Boolean = false
    private var mnumber: Boolean = false
    private var isPwd: Boolean = false

    /**
     * These are set in initView, which the constructor calls, so they are ready once construction
     * ends; disposable is set only when timer is called.
     */
    lateinit var msgText: TextView
    lateinit var editText: ClearEditText
    lateinit var layoutInflater: LayoutInflater
    lateinit var disposable: Disposable

    companion object {
        const val TAG = "LineEditText"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.lineedit)
        // A missing hint attribute becomes an empty hint instead of null.
        mhint = typedArray.getString(R.styleable.lineedit_mhint) ?: ""
        mgetMsg = typedArray.getBoolean(R.styleable.lineedit_getmsg, false)
        mnumber = typedArray.getBoolean(R.styleable.lineedit_number, false)
        isPwd = typedArray.getBoolean(R.styleable.lineedit_pwd, false)
        typedArray.recycle()
        initView(context)
    }

    fun initView(context: Context) {
        layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.edittext_line, this)
        editText = view.findViewById(R.id.number_edit)
        msgText = view.findViewById(R.id.edit_lift_tv)

        if (mnumber)
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        if (isPwd)
            // This runs after the number check, so when both flags are set the password type
            // replaces the number type.
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.hint = mhint
        if (mgetMsg)
            // When the flag is false, the side text keeps the visibility from the layout.
            msgText.visibility = View.VISIBLE
    }

    fun setMsgTextOnclick(onClickListener: OnClickListener) {
        msgText.setOnClickListener(onClickListener)
    }

    /**
     * Turns the side text off as a tap target and greys it.
     */
    fun sendMsg() {
        msgText.isClickable = false
        msgText.setTextColor(context.resources.getColor(R.color.color_grivay))

    }

    /**
     * Makes the side text clickable again and sets it back to colorSecondary.
     */
    fun reback() {
        msgText.isClickable = true
        msgText.setTextColor(context.resources.getColor(R.color.colorSecondary))

    }

    /**
     * interval waits one second, then emits 0, 1, 2 and so on, so the value 50 arrives about 51
     * seconds after the call.
     */
    fun timer() {
        disposable = Flowable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(it: Long) {
                        LogHelper.d("Flowable.interval:" + it)
                        // On the tick with value 50 the side text is restored.
                        if (it >= 50) {
                            reback()
                            LogUtil.td("RegisterActivity", "ji ${it}")
                            // Without this, reback would run again every second for each later
                            // tick.
                            disposable.dispose()
                        }
                        LogUtil.td("RegisterActivity", "hh ${it}")
                    }
                })
    }

}
