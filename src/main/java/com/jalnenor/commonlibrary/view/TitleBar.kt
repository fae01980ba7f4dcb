/*
 * A title bar view that inflates its layout into itself and exposes left, centre and right image
 * or text slots. Each setter makes its slot visible and sets content from toString() or a drawable
 * id. Some setters also attach a click listener. Child references are looked up once in init and
 * accessed with safe calls afterwards.
 */
package com.jalnenor.commonlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnenor.commonlibrary.R

class TitleBar : RelativeLayout {
    var mleft_img: ImageView?=null
    var mleft_textview: TextView?=null
    var mcenter_tv: TextView?=null
    var mright_img: ImageView?=null
    var mright_tv:TextView?=null
    constructor(context: Context):super(context)
    {
       init(context)

    }
    constructor(context: Context,attr: AttributeSet):super(context,attr){
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    fun init(context:Context){
        // Inflating with this as root attaches the layout's children to the bar itself, so view is
        // the bar and findViewById searches those children.
        val view= LayoutInflater.from(context).inflate(R.layout.layout_titlebar,this)
        mleft_img =view.findViewById(R.id.life_img)
        mleft_textview =view.findViewById(R.id.lift_tv)
        mcenter_tv =view.findViewById(R.id.center_tv)
        mright_img =view.findViewById(R.id.right_img)
        mright_tv =view.findViewById(R.id.right_tv)

    }

     fun setLeftImg(resId: Int,onClickListener: OnClickListener) {
        mleft_img?.setVisibility(View.VISIBLE)
        // A resId of 0 keeps whatever drawable the layout already shows, while still revealing the
        // image and setting the listener.
        if (resId != 0) {
            mleft_img?.setImageResource(resId)
        }
        mleft_img?.setOnClickListener(onClickListener)
    }

    fun setRightImg(resID:Int,onClickListener: OnClickListener){
        mright_img?.setVisibility(View.VISIBLE);
        if (resID != 0) {
            mright_img?.setImageResource(resID)
        }
        mright_img?.setOnClickListener(onClickListener)

    }

    /**
     * Without a listener argument, any listener set earlier stays attached.
     */
    fun setLeftText(content: Any) {
        mleft_textview?.setVisibility(View.VISIBLE)
        mleft_textview?.text = content.toString()

    }

    fun setLeftText(content: Any,onClickListener: OnClickListener) {
        mleft_textview?.setVisibility(View.VISIBLE);
        mleft_textview?.text = content.toString()
        mleft_textview?.setOnClickListener(onClickListener)

    }

    fun setRightText(content: Any,onClickListener: OnClickListener) {
        mright_tv?.setVisibility(View.VISIBLE);
        mright_tv?.text = content.toString();
        mright_tv?.setOnClickListener(onClickListener);
    }

    fun setRightText(content: Any) {
        mright_tv?.setVisibility(View.VISIBLE);
        mright_tv?.text = content.toString();
    }

    fun setTitle(content: Any){
        mcenter_tv?.setVisibility(View.VISIBLE);
        mcenter_tv?.text = content.toString()
    }

     fun setTitle(content: Any,onClickListener: OnClickListener){
        mcenter_tv?.setVisibility(View.VISIBLE);
         mcenter_tv?.setText(content.toString())
         mcenter_tv?.setOnClickListener(onClickListener)
     }

    /**
     * True sets GONE, which removes the text from layout, and false makes it VISIBLE again.
     */
    fun hideRightTV(isHide: Boolean) {
        mright_tv?.setVisibility(if (isHide) View.GONE else View.VISIBLE)
    }


}
