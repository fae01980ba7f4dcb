// Stand-in for the VoiceWaveView library (me.xfans.lib.voicewaveview): draws a row of bars whose
// heights (percent of the view height) are the header, body and footer values in order; after
// start() the body bars travel one place every duration ms while the view is drawn.
package me.xfans.lib.voicewaveview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

class VoiceWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var showGravity = Gravity.CENTER
    var waveMode = WaveMode.LEFT_RIGHT
    var lineWidth = 10f
    var lineSpace = 10f
    var duration = 200L
    var lineColor = Color.BLUE
    private val header = mutableListOf<Int>()
    private val body = mutableListOf<Int>()
    private val footer = mutableListOf<Int>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var startTime = -1L

    fun addHeader(height: Int) {
        header.add(height)
    }

    fun addBody(height: Int) {
        body.add(height)
    }

    fun addFooter(height: Int) {
        footer.add(height)
    }

    fun start() {
        startTime = SystemClock.uptimeMillis()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val shift = if (startTime < 0 || body.isEmpty()) 0
        else ((SystemClock.uptimeMillis() - startTime) / duration.coerceAtLeast(1) % body.size).toInt()
        // LEFT_RIGHT: the bar at index i shows the value that was shift places to its left.
        val moved = body.indices.map { body[(it - shift + body.size) % body.size] }
        val bars = header + moved + footer
        paint.color = lineColor
        paint.strokeWidth = lineWidth
        paint.strokeCap = Paint.Cap.ROUND
        val total = bars.size * lineWidth + (bars.size - 1).coerceAtLeast(0) * lineSpace
        var x = when (showGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> 0f
            Gravity.RIGHT -> width - total
            else -> (width - total) / 2
        } + lineWidth / 2
        for (value in bars) {
            val h = height * value / 100f
            val top = when (showGravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> 0f
                Gravity.BOTTOM -> height - h
                else -> (height - h) / 2
            }
            canvas.drawLine(x, top, x, top + h, paint)
            x += lineWidth + lineSpace
        }
        if (startTime >= 0) postInvalidateDelayed(duration)
    }
}
