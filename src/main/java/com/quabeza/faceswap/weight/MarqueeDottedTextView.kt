/*
 * Keeps the text on one line and scrolls it endlessly while it is selected. On every draw, after
 * the normal text drawing, it strokes a dashed rectangle in the current text colour.
 */
package com.quabeza.faceswap.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Single-line text that scrolls as a marquee while selected, inside a dotted border drawn in the
 * text colour.
 */
class MarqueeDottedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        val d = resources.displayMetrics.density
        style = Paint.Style.STROKE
        strokeWidth = d
        // Dashes and gaps are each 3 dp; at density 2 that is 6 px on and 6 px off, with a 2 px
        // stroke.
        pathEffect = DashPathEffect(floatArrayOf(3 * d, 3 * d), 0f)
    }

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1 // forever
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Read on each draw so the border follows colour state changes such as pressed or
        // disabled.
        dotPaint.color = currentTextColor
        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps it
        // inside the view: a 2 px stroke sits 1 px in from each side.
        val inset = dotPaint.strokeWidth / 2
        // Adding scrollX and scrollY cancels the canvas's scroll translation, so the border stays
        // on the view's visible bounds even when the content has scrolled.
        canvas.drawRect(
            scrollX + inset, scrollY + inset,
            scrollX + width - inset, scrollY + height - inset, dotPaint
        )
    }
}
